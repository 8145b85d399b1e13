/*
 * Reads the display strings and the active flag of one translator entry from native code. The
 * constructor looks up a handle once, and each getter passes that handle to a static native call.
 */
package com.selrimex.mt.jni;

public class TTransMsg {
	/**
	 * Stays 0 unless the constructor stores the looked-up handle.
	 */
	private long nativeHandle = 0;

	public TTransMsg(int translator, int entry) {
		nativeHandle = nInit(translator, entry);
	}

	public String getOptionsDisplayString() { return nGetOptionsDisplayString(nativeHandle); }
	public String getInDisplayString() { return nGetInDisplayString(nativeHandle); }
	public String getRulesDisplayString() { return nGetRulesDisplayString(nativeHandle); }
	public String getOutDisplayString() { return nGetOutDisplayString(nativeHandle); }
	public boolean isActive() { return nIsActive(nativeHandle); }

	private static native String nGetOptionsDisplayString(long nativeHandle);
	private static native String nGetInDisplayString(long nativeHandle);
	private static native String nGetRulesDisplayString(long nativeHandle);
	private static native String nGetOutDisplayString(long nativeHandle);
	private static native boolean nIsActive(long nativeHandle);

	private static native long nInit(int translator, int entry);
}
