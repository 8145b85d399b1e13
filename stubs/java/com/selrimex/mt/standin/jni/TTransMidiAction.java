/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransMidiAction.SimpleType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.MidiCapture;
import com.selrimex.mt.standin.actions.MidiMessages;
import com.selrimex.mt.standin.actions.Values;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransMidiAction (see Bindings for the
 * naming rule): a MIDI trigger or action, either raw (a message text, see MidiMessages) or simple
 * (a SimpleType with channel, two values, parameter MSB/LSB, flags and the variables a trigger
 * sets), with an optional description; and the MIDI capture (MidiCapture), whose messages have
 * handles of their own.
 * <p>
 * Fields: {@value #TYPE} (the SimpleType's name, RawMIDI for a raw message), {@value #MESSAGE},
 * {@value #DESCRIPTION}, channel/value1/value2 (number or variable), their set-variable names,
 * paramMSB, paramLSB, flags.
 */
public final class TTransMidiAction
{
	public static final String TYPE = "simpleType";
	public static final String MESSAGE = "message";
	public static final String DESCRIPTION = "description";
	private static final String[] SLOTS = { "channel", "value1", "value2" };

	private TTransMidiAction()
	{
	}

	private static ActionData midi(long handle)
	{
		return Actions.get(handle, TTransType.ttMidi);
	}

	public static long nInit(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(nPresetIndex, nTransIndex, ignoreSwallowMode);
		}
	}

	public static String __getDescription(com.selrimex.mt.jni.TTransMidiAction self, long handle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(midi(handle), DESCRIPTION);
		}
	}

	/** The raw message (of a raw action or a captured message); "" for a simple action. */
	public static String __getMidiString(com.selrimex.mt.jni.TTransMidiAction self, long handle)
	{
		return nGetRawMIDIString(handle);
	}

	public static String nGetRawMIDIString(long handle)
	{
		String captured = MidiCapture.get().message(handle);
		if (captured != null)
			return captured;
		synchronized (Actions.lock())
		{
			return Actions.str(midi(handle), MESSAGE);
		}
	}

	/** The SimpleType ordinal; a raw action or a captured message is RawMIDI. */
	public static int nGetSimpleType(long handle)
	{
		synchronized (Actions.lock())
		{
			return simpleType(midi(handle)).ordinal();
		}
	}

	/** The SimpleType of the action: RawMIDI unless a simple type is set. */
	public static SimpleType simpleType(ActionData a)
	{
		try
		{
			return SimpleType.valueOf(Actions.str(a, TYPE));
		}
		catch (IllegalArgumentException e)
		{
			return SimpleType.RawMIDI;
		}
	}

	public static boolean nSimpleIsVar(long handle, int slot)
	{
		synchronized (Actions.lock())
		{
			return slot >= 0 && slot < SLOTS.length && Values.isVar(Actions.str(midi(handle), SLOTS[slot]));
		}
	}

	public static int nSimpleValue(long handle, int slot)
	{
		synchronized (Actions.lock())
		{
			return slot >= 0 && slot < SLOTS.length ? Values.numberOrIndex(Actions.str(midi(handle), SLOTS[slot]), 0) : 0;
		}
	}

	public static String nSimpleSetVar(long handle, int slot)
	{
		synchronized (Actions.lock())
		{
			return slot >= 0 && slot < SLOTS.length ? Actions.str(midi(handle), SLOTS[slot] + "SetVar") : "";
		}
	}

	public static int nGetSimpleParamMSB(long handle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(midi(handle), "paramMSB", 0);
		}
	}

	public static int nGetSimpleParamLSB(long handle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(midi(handle), "paramLSB", 0);
		}
	}

	public static int nGetSimpleFlags(long handle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(midi(handle), "flags", 0);
		}
	}

	/**
	 * Writes a captured message into the translator's MIDI trigger or action: a simple Note On,
	 * Note Off, polyphonic pressure or pitch bend message unless the capture is raw, else the raw
	 * message. The description is kept.
	 */
	public static void nApplyMIDI(long handle, int nPresetIndex, int nTransIndex, boolean incoming)
	{
		String message = MidiCapture.get().message(handle);
		if (message == null)
			return;
		int[] b = MidiMessages.bytes(message);
		synchronized (Actions.lock())
		{
			String description = Actions.str(Actions.ofType(nPresetIndex, nTransIndex, incoming, TTransType.ttMidi), DESCRIPTION);
			ActionData a = Actions.fresh(nPresetIndex, nTransIndex, incoming, TTransType.ttMidi);
			SimpleType type = null;
			int kind = b.length == 3 ? b[0] & 0xF0 : 0;
			if (!MidiCapture.get().isRaw())
				type = kind == 0x90 ? SimpleType.NoteOn : kind == 0x80 ? SimpleType.NoteOff
					: kind == 0xA0 ? SimpleType.PolyphonicKeyPressure : kind == 0xE0 ? SimpleType.PitchBend : null;
			if (type == null)
			{
				a.put(TYPE, SimpleType.RawMIDI.name());
				a.put(MESSAGE, message);
			}
			else
			{
				a.put(TYPE, type.name());
				a.put("channel", Integer.toString(b[0] & 0x0F));
				if (type == SimpleType.PitchBend)
					a.put("value1", Integer.toString((b[1] | (b[2] << 7)) - 8192));
				else
				{
					a.put("value1", Integer.toString(b[1]));
					a.put("value2", Integer.toString(b[2]));
				}
			}
			if (!description.isEmpty())
				a.put(DESCRIPTION, description);
		}
	}

	public static void nRemoveFromCapturedActions(long handle)
	{
		MidiCapture.get().release(handle);
	}

	/**
	 * Writes a raw MIDI trigger or action. Throws IllegalArgumentException, with a text for the
	 * user, if the text is no valid message (the action is then left as it was).
	 */
	public static void createRawMIDIAction(int nPresetIndex, int nTransIndex, boolean incoming, String rawMIDI)
	{
		String message = MidiMessages.normalize(rawMIDI == null ? "" : rawMIDI);
		synchronized (Actions.lock())
		{
			ActionData a = Actions.ofType(nPresetIndex, nTransIndex, incoming, TTransType.ttMidi);
			String description = Actions.str(a, DESCRIPTION);
			a = Actions.fresh(nPresetIndex, nTransIndex, incoming, TTransType.ttMidi);
			a.put(TYPE, SimpleType.RawMIDI.name());
			a.put(MESSAGE, message);
			if (!description.isEmpty())
				a.put(DESCRIPTION, description);
		}
	}

	public static void nCreateSimpleMIDIAction(int nPresetIndex, int nTransIndex, boolean incoming, int type,
		boolean channelIsVar, int channel, boolean value1IsVar, int value1, boolean value2IsVar, int value2,
		int paramMSB, int paramLSB, int flags, String channelSetVar, String value1SetVar, String value2SetVar)
	{
		if (type < 0 || type >= SimpleType.values().length)
			throw new IllegalArgumentException("no simple MIDI type " + type);
		synchronized (Actions.lock())
		{
			ActionData a = Actions.ofType(nPresetIndex, nTransIndex, incoming, TTransType.ttMidi);
			String description = Actions.str(a, DESCRIPTION);
			a = Actions.fresh(nPresetIndex, nTransIndex, incoming, TTransType.ttMidi);
			a.put(TYPE, SimpleType.values()[type].name());
			a.put("channel", Values.text(channelIsVar, channel));
			a.put("value1", Values.text(value1IsVar, value1));
			a.put("value2", Values.text(value2IsVar, value2));
			a.put("paramMSB", Integer.toString(paramMSB));
			a.put("paramLSB", Integer.toString(paramLSB));
			a.put("flags", Integer.toString(flags));
			putIfSet(a, "channelSetVar", channelSetVar);
			putIfSet(a, "value1SetVar", value1SetVar);
			putIfSet(a, "value2SetVar", value2SetVar);
			if (!description.isEmpty())
				a.put(DESCRIPTION, description);
		}
	}

	private static void putIfSet(ActionData a, String field, String value)
	{
		if (value != null && !value.isEmpty())
			a.put(field, value);
	}

	/** Sets the description of the translator's MIDI trigger or action ("" removes it). */
	public static void setDescription(int nPresetIndex, int nTransIndex, boolean incoming, String description)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(Actions.handle(nPresetIndex, nTransIndex, incoming), TTransType.ttMidi);
			if (a == null)
				return;
			if (description == null || description.isEmpty())
				a.getFields().remove(DESCRIPTION);
			else
				a.put(DESCRIPTION, description);
		}
	}

	public static void nStartCapture()
	{
		MidiCapture.get().start();
	}

	public static void nStopCapture()
	{
		MidiCapture.get().stop();
	}

	public static void nCloseCapture()
	{
		MidiCapture.get().close();
	}

	public static void nSetCaptureRaw(boolean captureRaw)
	{
		MidiCapture.get().setRaw(captureRaw);
	}

	public static void nSetCaptureTimingMessages(boolean captureTimingMessages)
	{
		MidiCapture.get().setTiming(captureTimingMessages);
	}
}
