/*
 * Numbers the kinds of event the native layer can report, and exposes native calls that fetch log
 * events, switch each kind on or off by index, and toggle time stamps.
 */
package com.selrimex.mt.jni;

public class GUIEvents {
	public static enum Type
	{
		NONE,
		ERROR,
		NOTIFICATION,
		PROJECT,
		MIDIDEVLIST,
		EVENT_MONITOR,
		LOG_ENGINE,
		LOG_INCOMING,
		LOG_OUTGOING,
		LOG_RULES,
		MIDI_IN,
		MIDI_OUT,
		TABLET,
		TABLET_MOVEMENT,
		TABLET_CONTROL,
		SCREENLIST,
		SCREEN,
		SCREENCONTROL,
		SCREENWINDOW,
		CURRENTMOUSEPOS,
		TARGETWINDOW_SELECTED,
		TARGETWINDOWCANCELED,
		DEVICELIST_CHANGED,
		DEVICESTATE_CHANGED,
		CAPTURE_SERIALPORT,
		CAPTURE_MIDI,
		TRAY_ICON,
		MTMASTER;

		/**
		 * id equals the ordinal, so reordering or inserting constants changes the index each
		 * constant sends through these wrappers.
		 */
		public final int id = ordinal();
		public static final int typeCount = values().length;

		private Type() {}
	}
	
	public static native String getLogEvent(final int[] pEventType);
	
	public static boolean setEventTypeEnabled(Type pType, boolean pEnabled) {
		// ordinal() matches id, so this wrapper and isEventTypeEnabled send the same index for a
		// type.
		return setEventTypeEnabled(pType.ordinal(), pEnabled);
	}
	public static native boolean setEventTypeEnabled(int pTypeIndex, boolean pEnabled);
	
	public static boolean isEventTypeEnabled(Type pType) {
		return isEventTypeEnabled(pType.id);
	}
	public static native boolean isEventTypeEnabled(int pTypeIndex);
	
	public static native void setLogTimeStamps(boolean pLogTimeStamps);
}
