package com.selrimex.mt.jni;

/**
 * Action that disables or enables processing, or opens a project. init must run before getType,
 * which reads nativeHandle.
 */
public class TTransSpecialAction extends TTransAction
{
	/**
	 * Native codes 0..2 are assigned by explicit comparisons in
	 * MTHighLevel.createSpecialTranslation and decoded the same way in getType.
	 */
	public static enum TTransEnableType
	{
		tetDisable,
		tetEnable,
		tetOpenProject
	}

	public void init(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		nativeHandle = nInit(presetIdx, translatorIdx, inputIsVar);
	}
	private static native long nInit(int presetIdx, int translatorIdx, boolean inputIsVar);

	/**
	 * Codes mirror MTHighLevel.createSpecialTranslation. Unknown codes fall back to tetDisable,
	 * the same as code 0.
	 */
	public TTransEnableType getType()
	{
		TTransEnableType t;
		switch (nGetType(nativeHandle))
		{
			case 0: t = TTransEnableType.tetDisable; break;
			case 1: t = TTransEnableType.tetEnable; break;
			case 2: t = TTransEnableType.tetOpenProject; break;
			default: t = TTransEnableType.tetDisable;
		}
		return t;
	}
	private static native int nGetType(long nativeHandle);
}
