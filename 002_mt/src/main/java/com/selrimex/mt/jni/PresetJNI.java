/*
 * Static native entry points for preset management, keyed by integer preset index: counting,
 * naming, clipboard copy and paste, text export, and adding, deleting, renaming, moving,
 * activating and commenting presets. There is no Java logic between caller and native code.
 */
package com.selrimex.mt.jni;

public class PresetJNI
{
    public static native int getPresetCount();
	public static native String getPresetName(int nPresetIndex);
	public static native String[] getClipboardData(int nDestinationIndex);
	public static native boolean addFromClipboardData(String[] data, int nDestinationIndex);
	public static native String[] exportAsText(int nPresetIndex);

	/**
	 * mode is passed on unchanged; -1 appends. Returns the index of the new preset.
	 */
	public static native int addPreset(int mode, String presetName);
	public static native boolean deletePreset(int presetIdx);
	public static native boolean renamePreset(int presetIdx, String presetName);
	public static native boolean movePreset(int fromIdx, int toIdx);
	public static native boolean isPresetActive(int presetIdx);
	public static native void setPresetActive(int presetIdx, boolean active);
	public static native boolean isAlwaysActive(int presetIdx);
	public static native void setAlwaysActive(int presetIdx, boolean alwaysActive);
	public static native String getComments(int presetIdx);
	public static native void setComments(int presetIdx, String comments);
	public static native void savePresetAsTextFile(String path, int presetIdx);
}
