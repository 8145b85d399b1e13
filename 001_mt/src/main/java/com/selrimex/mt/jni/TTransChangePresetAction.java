/*
 * Reads a preset-change action from native code through a handle that init obtains, decoding its
 * change type and returning its preset name and numbered-preset text.
 */
package com.selrimex.mt.jni;

/**
 * init must run before any instance getter, since they all read nativeHandle.
 */
public class TTransChangePresetAction extends TTransAction
{
	/**
	 * getType and MTHighLevel.createChangePresetTranslation both number these constants 0 to 9 in
	 * this declaration order.
	 */
	public static enum TPresetChangeType
	{
		pcNext,
		pcPrevious,
		pcNamed,
		pcNumbered,
		pcEnableNamed,
		pcEnableNumbered,
		pcDisableNamed,
		pcDisableNumbered,
		pcEnableCurrent,
		pcDisableCurrent,
	}

	public void init(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		// Overwrites any handle held before in the inherited nativeHandle field.
		nativeHandle = nInit(presetIdx, trnaslatorIdx, inputIsVar);
	}
	private static native long nInit(int presetIdx, int trnaslatorIdx, boolean inputIsVar);

	public TPresetChangeType getType()
	{
		TPresetChangeType t;
		// Explicit decode of the native code: 6 gives pcDisableNamed, and any value outside 0 to
		// 9, such as 12 or -1, falls back to pcNext.
		switch (nGetType(nativeHandle))
		{
			case 0: t = TPresetChangeType.pcNext; break;
			case 1: t = TPresetChangeType.pcPrevious; break;
			case 2: t = TPresetChangeType.pcNamed; break;
			case 3: t = TPresetChangeType.pcNumbered; break;
			case 4: t = TPresetChangeType.pcEnableNamed; break;
			case 5: t = TPresetChangeType.pcEnableNumbered; break;
			case 6: t = TPresetChangeType.pcDisableNamed; break;
			case 7: t = TPresetChangeType.pcDisableNumbered; break;
			case 8: t = TPresetChangeType.pcEnableCurrent; break;
			case 9: t = TPresetChangeType.pcDisableCurrent; break;
			default: t = TPresetChangeType.pcNext;
		}
		return t;
	}
	private static native int nGetType(long nativePtr);

	public String getPresetName()
	{
		return nGetPresetName(nativeHandle);
	}
	private static native String nGetPresetName(long nativePtr);
	public String getNumberedPresetString()
	{
		return nGetNumberedPresetString(nativeHandle);
	}
	private static native String nGetNumberedPresetString(long nativePtr);
}
