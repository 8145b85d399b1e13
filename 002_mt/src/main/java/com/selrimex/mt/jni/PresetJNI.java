package com.selrimex.mt.jni;

/**
 * Static native calls addressed by preset index; no instance state.
 */
public class PresetJNI
{
    public static native int getPresetCount();
	public static native String getPresetName(int nPresetIndex);
	public static native String[] getClipboardData(int nDestinationIndex);
	public static native boolean addFromClipboardData(String[] data, int nDestinationIndex);
	public static native String[] exportAsText(int nPresetIndex);
}
