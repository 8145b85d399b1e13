package com.selrimex.mt.jni;

public class TTransMidiAction extends TTransAction {

	@Override
	public void init(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode) {
		nativeHandle = nInit(nPresetIndex, nTransIndex, ignoreSwallowMode);
	}

	private static native long nInit(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode);

	/**
	 * Until init runs, nativeHandle is 0, and both getters pass 0 to native code.
	 */
	public String getDescription() {
		return __getDescription(nativeHandle);
	}

	private native String __getDescription(long handle);

	public String getMidiString() {
		return __getMidiString(nativeHandle);
	}
	private native String __getMidiString(long handle);

}
