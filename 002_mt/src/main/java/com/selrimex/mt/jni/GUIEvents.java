package com.selrimex.mt.jni;

public class GUIEvents {
	/**
	 * The native side addresses event types by ordinal, so declaration order is the index
	 * contract; inserting or reordering constants changes which type an index means.
	 */
	public static enum Type {
		NONE, ERROR, PROJECT,
		MIDIDEVLIST, EVENT_MONITOR, LOG_ENGINE, LOG_INCOMING, LOG_OUTGOING, LOG_RULES,
		MIDI_IN, MIDI_OUT, TABLET, SCREENLIST, SCREEN, SCREENCONTROL, SCREENWINDOW;
		
		public final int ordinalValue = ordinal();
		public static final int typeCount = values().length;
	}
	
	public static native String getLogEvent(final int[] pEventType);
	
	public static boolean setEventTypeEnabled(Type pType, boolean pEnabled) {
		return setEventTypeEnabled(pType.ordinal(), pEnabled);
	}
	public static native boolean setEventTypeEnabled(int pTypeIndex, boolean pEnabled);
	
	public static boolean isEventTypeEnabled(Type pType) {
		return isEventTypeEnabled(pType.ordinalValue);
	}
	public static native boolean isEventTypeEnabled(int pTypeIndex);
	
	public static native void setLogTimeStamps(boolean pLogTimeStamps);
}
