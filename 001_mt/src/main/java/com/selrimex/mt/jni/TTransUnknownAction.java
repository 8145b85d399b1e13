package com.selrimex.mt.jni;

/**
 * Action of a type this program does not support. It can only show the action's export text.
 */
public class TTransUnknownAction extends TTransAction
{
	public void init(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		nativeHandle = nInit(presetIdx, translatorIdx, inputIsVar);
	}
	private static native long nInit(int presetIdx, int translatorIdx, boolean inputIsVar);

	public String getExportString() { return nGetExportString(nativeHandle); }
	private static native String nGetExportString(long nativeHandle);
}
