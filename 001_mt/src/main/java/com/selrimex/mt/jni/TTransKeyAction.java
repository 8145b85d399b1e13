/*
 * Reads and edits one key action held by native code, reached through a handle that init obtains
 * from a preset index, translator index and input flag. Instance getters and setters pass that
 * handle on, while the two default-repeat methods are static and need no handle. getKeyType and
 * getWindowsTargetWindow replace unusable native results with defaults, and startCapture and
 * stopCapture call native capture on the same handle.
 */
package com.selrimex.mt.jni;

public class TTransKeyAction extends TTransAction
{
	/**
	 * Must be called before the other instance methods, which all pass nativeHandle to native code.
	 */
	public void init(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		nativeHandle = nInit(presetIdx, trnaslatorIdx, inputIsVar);
	}
	private static native long nInit(int presetIdx, int trnaslatorIdx, boolean inputIsVar);
	
	public TTransKeyAction$TTransKeyActionType getKeyType()
	{
		TTransKeyAction$TTransKeyActionType tt;
		
		int index;
		index = nGetKeyType(nativeHandle);
		// An out-of-range index, such as 4 or -1, is reported as tkaText instead of throwing;
		// reading allValues avoids cloning values() on each call.
		if (index >= 0 && index < TTransKeyAction$TTransKeyActionType.allValues.length)
			tt = TTransKeyAction$TTransKeyActionType.allValues[index];
		else
			tt = TTransKeyAction$TTransKeyActionType.tkaText;
		
		return tt;
	}
	private static native int nGetKeyType(long nativePtr);
	
	public boolean getRepeatEnabled() { return nGetRepeatEnabled(nativeHandle); }
	private static native boolean nGetRepeatEnabled(long nativePtr);
	
	public int getRepeatDelay() { return nGetRepeatDelay(nativeHandle); }
	private static native int nGetRepeatDelay(long nativePtr);
	
	public int getRepeatSpeed() { return nGetRepeatSpeed(nativeHandle); }
	private static native int nGetRepeatSpeed(long nativePtr);
	
	/**
	 * Static because the default repeat values do not depend on any action handle.
	 */
	public static int getDefaultKeyRepeatInitialDelay() { return nGetDefaultKeyRepeatInitialDelay(); }
	private static native int nGetDefaultKeyRepeatInitialDelay();
	
	public static int getDefaultKeyRepeatSpeed() { return nGetDefaultKeyRepeatSpeed(); }
	private static native int nGetDefaultKeyRepeatSpeed();
	
	public String getKeyStroke() { return nGetKeyStroke(nativeHandle); }
	private static native String nGetKeyStroke(long nativePtr);
	
	public String getWindowsTargetWindow()
	{
		String s;
		
		s = nGetWindowsTargetWindow(nativeHandle);
		// A null native result becomes an empty string, so callers can use the text without a null
		// check.
		if (s == null)
			s = "";
		
		return s;
	}
	
	public void setWindowsTargetWindow(String appName)
	{
		nSetWindowsTargetWindow(nativeHandle, appName);
	}
	
	private static native String nGetWindowsTargetWindow(long nativePtr);
	private static native void nSetWindowsTargetWindow(long nativePtr, String appName);

	public void startCapture() { nStartCapture(nativeHandle); }
	private static native void nStartCapture(long nativePtr);
	public void stopCapture() { nStopCapture(nativeHandle); }
	private static native void nStopCapture(long nativePtr);
}
