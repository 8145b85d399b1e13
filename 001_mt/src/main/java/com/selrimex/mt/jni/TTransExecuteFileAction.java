package com.selrimex.mt.jni;

/**
 * Action that executes a file. init must run before the getters, which read nativeHandle.
 */
public class TTransExecuteFileAction extends TTransAction
{
	public void init(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		nativeHandle = nInit(presetIdx, translatorIdx, inputIsVar);
	}
	private static native long nInit(int presetIdx, int translatorIdx, boolean inputIsVar);

	public String getFileName() { return nGetFileName(nativeHandle); }
	private static native String nGetFileName(long nativeHandle);

	public String getParams() { return nGetParams(nativeHandle); }
	private static native String nGetParams(long nativeHandle);
}
