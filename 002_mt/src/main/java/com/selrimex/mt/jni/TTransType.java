package com.selrimex.mt.jni;

import com.selrimex.mt.jni.screens.ScreenAction;

/**
 * Enumeration of all available action types.
 */
public enum TTransType {
	/**
	 * The nativeIndex values must equal the ordinals, because getType indexes values() by the
	 * native index directly and never reads the nativeIndex field.
	 */
	ttUnknown(0, "Unknown/Not supported", TTransUnknownAction.class),
	ttMidi(1, "MIDI Message", TTransMidiAction.class),
	ttKey(2, "Key Stroke", TTransKeyAction.class),
	ttMouse(3, "Mouse", TTransMouseAction.class),
	ttTimer(4, "Timer", TTransTimerAction.class),
	ttPreset(5, "Preset Change", TTransChangePresetAction.class),
	ttDisablePreset(6, "Disable/Enable Processing", TTransSpecialAction.class),
	ttNone(7, "None", TTransNoneAction.class),
	ttMessage(8, "WM Message", TTransWindowMsgAction.class),
	ttImage(9, "Show Image", TTransImageAction.class),
	ttExecuteFile(10, "Execute File", TTransExecuteFileAction.class),
	/**
	 * No action class, so getActionInstance throws NullPointerException for this entry.
	 */
	ttLegacy(11, "Legacy", null),
	ttTablet(12, "Tablet", TTransTabletAction.class),
	ttScreen(13, "Screen", ScreenAction.class),
	ttAppleScript(14, "AppleScript", AppleScriptAction.class),
	ttSerialPort(15, "Serial Port", SerialPortAction.class)
	;

	TTransType(int nativeIndex, String displayName, Class actionClass) {
		this.nativeIndex = nativeIndex;
		this.displayName = displayName;
		this.actionClass = actionClass;
	}

	public final int getNativeIndex() { return this.nativeIndex; }

	public final Class getActionClass(){ return this.actionClass; }

	/**
	 * Returns null for indexes outside the table; TranslatorJNI turns that into ttUnknown.
	 */
	public static TTransType getType(int nativeIndex) {
		if (nativeIndex < 0 || nativeIndex >= valueCount)
			return null;
		return allValues[nativeIndex];
	}

	/**
	 * Creates and instantiates the action class for this type.
	 * 
	 * Call {@link TTransAction#init(int, int, boolean) TTransAction.init(int, int, boolean)}
	 * after the type has been set to set or change the specific action.
	 * 
	 * @return A new instance of the action object for this type.
	 */
	public final TTransAction getActionInstance() throws IllegalAccessException, InstantiationException {
		// Needs a public no-argument constructor on the action class, and the result has no native
		// handle until init is called.
		return (TTransAction)(this.actionClass.newInstance());
	}

	@Override
	public final String toString() { return this.displayName; }

	private final int nativeIndex;
	private final String displayName;
	private final Class actionClass;
	private static int valueCount;
	private static TTransType[] allValues;  // Lookup table for getType(int): maps a native index to a TTransType.
	static { 
		// Enum constants are created before this block runs, so values() is complete here.
		valueCount = TTransType.values().length;
		allValues = TTransType.values();
	}
}
