package com.selrimex.mt.jni;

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
}
