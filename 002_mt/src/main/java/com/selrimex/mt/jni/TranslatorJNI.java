package com.selrimex.mt.jni;

import com.selrimex.mt.swing.TranslatorSelection;

public class TranslatorJNI {

	public static native int getTranslatorCount(int device);
	
	/**
	 * Get the name of a translator entry.
	 * 
	 * @param device Device index.
	 * @param translator Translator entry index.
	 * @return Translator name.
	 */
	public static native String getTranslatorName(int device, int translator);

	/**
	 * Returns null only when the entry has no action. The device is passed as init's translator
	 * argument and the translator as its entry. init may throw, as the mouse action does for a
	 * zero handle.
	 */
	public static TTransAction getActionInstance(int device, int translator, boolean primary)
			throws IllegalAccessException, InstantiationException {
		TTransType transType = getActionType(device, translator, primary);
		if (transType == null)
			return null;  // Action type does not exist.
		TTransAction action = transType.getActionInstance();
		action.init(device, translator, primary);
		return action;
	}

	/**
	 * Same as above for the translator chosen in the selection.
	 */
	public static TTransAction getActionInstance(TranslatorSelection selection, boolean primary)
			throws IllegalAccessException, InstantiationException {
		return getActionInstance(selection.getPresetIndex(), selection.getTranslatorIndex(), primary);
	}

	public static TTransType getActionType(int device, int translator, boolean primary) {
		int type = nGetActionType(device, translator, primary);
		// A negative native code means there is no action. Non-negative codes without a matching
		// enum entry become ttUnknown, so null always means the action is missing.
		if (type >= 0) {
			TTransType transType = TTransType.getType(type);
			if (transType == null)
				return TTransType.ttUnknown;
			return transType;
		}
		return null;  // Action type does not exist.
	}
	private static native int nGetActionType(int device, int translator, boolean primary);

	public static native String[] getClipboardData(int device, int translator);

	public static native boolean addFromClipboardData(int device, String[] lines, int count);

	public static native String[] exportAsText(int device, int translator);

	/**
	 * atRow -1 appends. Returns the index of the new translator.
	 */
	public static native int addTranslator(int device, int atRow, String name);
	public static native void deleteTranslator(int device, int translator);
	public static native void moveTranslator(int device, int fromIdx, int toIdx);
	public static native void renameTranslator(int device, int translator, String name);
	public static native void setTranslatorEnabled(int device, int translator, boolean enabled);
	public static native boolean getStopProcessing(int device, int translator);
	public static native void setStopProcessing(int device, int translator, boolean stopProcessing);
	public static native boolean getSwallow(int device, int translator);
	public static native void setTranslatorSwallow(int device, int translator, boolean swallow);

	/**
	 * One translator row of 5 strings: enabled, name, incoming, outgoing and options summary.
	 */
	public static native String[] getTranslator(int device, int translator);
	/**
	 * The rows of all translators of the device, 5 strings per translator.
	 */
	public static native String[] getTranslators(int device);
}
