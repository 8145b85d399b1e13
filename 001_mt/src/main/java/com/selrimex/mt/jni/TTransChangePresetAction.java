package com.selrimex.mt.jni;

/**
 * init must run before any instance getter, since they all read nativePtr.
 */
public class TTransChangePresetAction extends TTransAction
{
	public void init(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		nativePtr = nInit(presetIdx, trnaslatorIdx, inputIsVar);
	}
	private static native long nInit(int presetIdx, int trnaslatorIdx, boolean inputIsVar);

	/**
	 * Codes are decoded explicitly and mirror MTHighLevel.createChangePresetTranslation. Unknown
	 * codes fall back to pcNext, so they look the same as code 0.
	 */
	public TTransChangePresetAction$TPresetChangeType getType()
	{
		TTransChangePresetAction$TPresetChangeType t;
		switch (nGetType(nativePtr))
		{
			case 0: t = TTransChangePresetAction$TPresetChangeType.pcNext; break;
			case 1: t = TTransChangePresetAction$TPresetChangeType.pcPrevious; break;
			case 2: t = TTransChangePresetAction$TPresetChangeType.pcNamed; break;
			case 3: t = TTransChangePresetAction$TPresetChangeType.pcNumbered; break;
			case 4: t = TTransChangePresetAction$TPresetChangeType.pcEnableNamed; break;
			case 5: t = TTransChangePresetAction$TPresetChangeType.pcEnableNumbered; break;
			case 6: t = TTransChangePresetAction$TPresetChangeType.pcDisableNamed; break;
			case 7: t = TTransChangePresetAction$TPresetChangeType.pcDisableNumbered; break;
			case 8: t = TTransChangePresetAction$TPresetChangeType.pcEnableCurrent; break;
			case 9: t = TTransChangePresetAction$TPresetChangeType.pcDisableCurrent; break;
			default: t = TTransChangePresetAction$TPresetChangeType.pcNext;
		}
		return t;
	}
	private static native int nGetType(long nativePtr);

	public String getPresetName()
	{
		return nGetPresetName(nativePtr);
	}
	private static native String nGetPresetName(long nativePtr);
	public String getNumberedPresetString()
	{
		return nGetNumberedPresetString(nativePtr);
	}
	private static native String nGetNumberedPresetString(long nativePtr);
}
