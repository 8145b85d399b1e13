package com.selrimex.mt.jni;

public class TTransMidiAction extends TTransAction {

	/**
	 * Simplified kinds of MIDI message offered by the MIDI action editor. The ordinal is the
	 * native code. value1Name and value2Name are null when the kind has no such value.
	 */
	public static enum SimpleType {
		NoteOn(true, "note", "velocity", false),
		NoteOff(true, "note", "velocity", false),
		PolyphonicKeyPressure(true, "note", "pressure", false),
		ControlChange14(true, "controller", "value", false),
		BankChange(true, "bank", null, false),
		PitchBend(true, "pitch bend", null, false),
		RPN14(true, "value", null, true),
		NRPN14(true, "value", null, false),
		MTC_QuarterFrame(false, "type", "value", false),
		SongPositionPointer(false, "position", null, false),
		MPE(true, "member channels", null, false),
		HUI(false, null, null, false),
		RawMIDI(false, null, null, false);

		public final String description = "";
		public final boolean hasChannel;
		public final boolean hasValue1;
		public final boolean hasValue2;
		public final boolean isRPN;
		public final String value1Name;
		public final String value2Name;
		public static final SimpleType[] selectableValues = values();

		private SimpleType(boolean hasChannel, String value1Name, String value2Name, boolean isRPN) {
			this.hasChannel = hasChannel;
			this.hasValue1 = value1Name != null;
			this.hasValue2 = value2Name != null;
			this.value1Name = value1Name;
			this.value2Name = value2Name;
			this.isRPN = isRPN;
		}

		public boolean isRPNorNRPN() {
			return this == RPN14 || this == NRPN14;
		}
	}

	/**
	 * Message text of a captured action, shown in the capture lists; null for other actions.
	 */
	private String text;

	public TTransMidiAction() {
	}

	/**
	 * Wraps a captured MIDI message. The handle refers to the native capture buffer and stays
	 * valid until removeFromCapturedActions is called.
	 */
	public TTransMidiAction(long handle, String text) {
		nativeHandle = handle;
		this.text = text;
	}

	public TTransMidiAction(int nPresetIndex, int nTransIndex, boolean incoming) {
		init(nPresetIndex, nTransIndex, incoming);
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	public void init(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode) {
		nativeHandle = nInit(nPresetIndex, nTransIndex, ignoreSwallowMode);
	}

	private static native long nInit(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode);

	/**
	 * Until init runs, nativeHandle is 0, and both getters pass 0 to native code.
	 */
	public String getDescription() {
		return __getDescription(nativeHandle);
	}

	private native String __getDescription(long handle);

	public String getMidiString() {
		return __getMidiString(nativeHandle);
	}
	private native String __getMidiString(long handle);

	public String getRawMIDIString() { return nGetRawMIDIString(nativeHandle); }
	private static native String nGetRawMIDIString(long handle);

	/**
	 * A native code outside the enum reads as RawMIDI.
	 */
	public SimpleType getSimpleType() {
		int type = nGetSimpleType(nativeHandle);
		if (type < 0 || type >= SimpleType.values().length)
			return SimpleType.RawMIDI;
		return SimpleType.values()[type];
	}
	private static native int nGetSimpleType(long handle);

	// Slot 0 is the channel, slot 1 value 1 and slot 2 value 2, for the value and for the name of
	// the variable that a trigger sets.
	public VarOrNumber getSimpleChannel() {
		return new VarOrNumber(nSimpleIsVar(nativeHandle, 0), nSimpleValue(nativeHandle, 0));
	}
	public String getSimpleChannelSetVar() { return nSimpleSetVar(nativeHandle, 0); }

	public VarOrNumber getSimpleValue1() {
		return new VarOrNumber(nSimpleIsVar(nativeHandle, 1), nSimpleValue(nativeHandle, 1));
	}
	public String getSimpleValue1SetVar() { return nSimpleSetVar(nativeHandle, 1); }

	public VarOrNumber getSimpleValue2() {
		return new VarOrNumber(nSimpleIsVar(nativeHandle, 2), nSimpleValue(nativeHandle, 2));
	}
	public String getSimpleValue2SetVar() { return nSimpleSetVar(nativeHandle, 2); }

	private static native boolean nSimpleIsVar(long handle, int slot);
	private static native int nSimpleValue(long handle, int slot);
	private static native String nSimpleSetVar(long handle, int slot);

	public int getSimpleParamMSB() { return nGetSimpleParamMSB(nativeHandle); }
	private static native int nGetSimpleParamMSB(long handle);

	public int getSimpleParamLSB() { return nGetSimpleParamLSB(nativeHandle); }
	private static native int nGetSimpleParamLSB(long handle);

	/**
	 * Bits: 0x01 any channel, 0x02 channel sets a variable, 0x04 any value 1, 0x08 value 1 sets a
	 * variable, 0x10 any value 2, 0x20 value 2 sets a variable, 0x100 unipolar pitch bend.
	 */
	public int getSimpleFlags() { return nGetSimpleFlags(nativeHandle); }
	private static native int nGetSimpleFlags(long handle);

	/**
	 * Copies this captured message into the translator's incoming or outgoing action.
	 */
	public void applyMIDI(int nPresetIndex, int nTransIndex, boolean incoming) {
		nApplyMIDI(nativeHandle, nPresetIndex, nTransIndex, incoming);
	}
	private static native void nApplyMIDI(long handle, int nPresetIndex, int nTransIndex, boolean incoming);

	/**
	 * Releases the captured message; the handle must not be used afterwards.
	 */
	public void removeFromCapturedActions() { nRemoveFromCapturedActions(nativeHandle); }
	private static native void nRemoveFromCapturedActions(long handle);

	/**
	 * Throws an exception with a message when the text is not a valid MIDI message.
	 */
	public static native void createRawMIDIAction(int nPresetIndex, int nTransIndex, boolean incoming, String rawMIDI);

	/**
	 * Writes a simple MIDI action and returns the action object for it: the given one re-read,
	 * or a new one when action is null. A null channel or value is "any", which the flags carry.
	 */
	public static TTransMidiAction createSimpleMIDIAction(TTransMidiAction action, int nPresetIndex, int nTransIndex, boolean incoming,
			SimpleType type, VarOrNumber channel, VarOrNumber value1, VarOrNumber value2,
			int paramMSB, int paramLSB, int flags, String channelSetVar, String value1SetVar, String value2SetVar) {
		nCreateSimpleMIDIAction(nPresetIndex, nTransIndex, incoming, type.ordinal(),
				channel != null && channel.isVar(), channel != null ? channel.getNumberOrIndex() : 0,
				value1 != null && value1.isVar(), value1 != null ? value1.getNumberOrIndex() : 0,
				value2 != null && value2.isVar(), value2 != null ? value2.getNumberOrIndex() : 0,
				paramMSB, paramLSB, flags, channelSetVar, value1SetVar, value2SetVar);
		if (action == null)
			action = new TTransMidiAction();
		action.init(nPresetIndex, nTransIndex, incoming);
		return action;
	}
	private static native void nCreateSimpleMIDIAction(int nPresetIndex, int nTransIndex, boolean incoming, int type,
			boolean channelIsVar, int channel, boolean value1IsVar, int value1, boolean value2IsVar, int value2,
			int paramMSB, int paramLSB, int flags, String channelSetVar, String value1SetVar, String value2SetVar);

	public static native void setDescription(int nPresetIndex, int nTransIndex, boolean incoming, String description);

	// MIDI capture; captured messages arrive as CAPTURE_MIDI events.
	public static native void nStartCapture();
	public static native void nStopCapture();
	public static native void nCloseCapture();
	public static native void nSetCaptureRaw(boolean captureRaw);
	public static native void nSetCaptureTimingMessages(boolean captureTimingMessages);
}
