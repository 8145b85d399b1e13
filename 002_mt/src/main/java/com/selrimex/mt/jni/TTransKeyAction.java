/*
 * Reads a keystroke translator action through a native handle: the key action type, the repeat
 * settings and the keystroke text. The two default-repeat getters are static and need no handle.
 * The others pass nativeHandle, which stays 0 until init has been called.
 */
package com.selrimex.mt.jni;

public class TTransKeyAction extends TTransAction {

    /**
     * Constant order matters: MTHighLevel.createKeyTranslation sends 0, 1 and 2 for these, and
     * getKeyType maps them back.
     */
    public enum TTransKeyActionType { tkaNormal, tkaDown, tkaUp };

    @Override
    public void init(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode) {
        nativeHandle = nInit(nPresetIndex, nTransIndex, ignoreSwallowMode);
    }

    private static native long nInit(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode);

    public TTransKeyActionType getKeyType() {
        int nType = __getKeyType(nativeHandle);
        switch (nType) {
            case 0: return TTransKeyActionType.tkaNormal;
            case 1: return TTransKeyActionType.tkaDown;
            case 2: return TTransKeyActionType.tkaUp;
            // Unknown codes read as tkaNormal, matching the 0 that createKeyTranslation sends for
            // a null type.
            default: return TTransKeyActionType.tkaNormal;
        }
    }
    private native int __getKeyType(long handle);

    public boolean getRepeatEnabled() {
        return __getRepeatEnabled(nativeHandle);
    }
    private native boolean __getRepeatEnabled(long handle);

    public int getRepeatDelay() {
        return __getRepeatDelay(nativeHandle);
    }
    private native int __getRepeatDelay(long handle);

    public int getRepeatSpeed() {
        return __getRepeatSpeed(nativeHandle);
    }
    private native int __getRepeatSpeed(long handle);

    public static int getDefaultKeyRepeatInitialDelay() {
        return __getDefaultKeyRepeatInitialDelay();
    }
    private static native int __getDefaultKeyRepeatInitialDelay();

    public static int getDefaultKeyRepeatSpeed() {
        return __getDefaultKeyRepeatSpeed();
    }
    private static native int __getDefaultKeyRepeatSpeed();

    public String getKeyStroke() {
        return __getKeyStroke(nativeHandle);
    }
    private native String __getKeyStroke(long handle);

}
