/*
 * Holds the native handle that init obtains for a given preset and translator, and reads and
 * writes that action's delay through it. Subclasses override init to fetch their own handle. Every
 * accessor passes the stored handle, which is 0 until init has run.
 */
package com.selrimex.mt.jni;

/**
 * JNI wrapper around a native translator action, accessed through a native handle.
 */
public class TTransAction {

	protected long nativeHandle = 0;

	public void init(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode) {
		nativeHandle = nInit(nPresetIndex, nTransIndex, ignoreSwallowMode);
	}

	private static native long nInit(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode);

	public TTransAction$DelayType getActionDelayType() {
		int n;
		// Native codes outside 0 to count-1 read as NONE instead of indexing out of range.
		if ((n = nGetActionDelayType(nativeHandle)) >= 0 &&
				n < TTransAction$DelayType.count)
			return TTransAction$DelayType.all[n];
		return TTransAction$DelayType.NONE;
	}

	public VarOrNumber getActionDelay() {
		return new VarOrNumber(nGetActionDelayIsVar(nativeHandle), nGetActionDelayValue(nativeHandle));
	}

	public void setActionDelay(TTransAction$DelayType type, VarOrNumber vn) {
		// A null type is written as 0. For type 0 the delay value is never sent, so vn is only
		// dereferenced, and must only be non-null, when the type code is not 0.
		int n = (type == null ? 0 : type.ordinal());
		nSetActionDelayType(nativeHandle, n);
		if (n != 0)
			nSetActionDelay(nativeHandle, vn.isVar(), vn.getNumberOrIndex());
	}

	private static native int nGetActionDelayType(long handle);
	private static native boolean nGetActionDelayIsVar(long handle);
	private static native int nGetActionDelayValue(long handle);
	private static native void nSetActionDelayType(long handle, int delay_type);
	private static native void nSetActionDelay(long handle, boolean is_var, int value);
}
