package com.selrimex.mt.jni;

/**
 * Static native calls for capturing the mouse and identifying target windows. Capture results
 * arrive as CURRENTMOUSEPOS, TARGETWINDOW_SELECTED and TARGETWINDOWCANCELED events.
 */
public class MouseJNI
{
	/**
	 * Display that mouse positions are relative to. nativeValue is the code the native side uses.
	 */
	public static enum PointOfReference
	{
		PRIMARY(0);

		public final int nativeValue;

		private PointOfReference(int nativeValue)
		{
			this.nativeValue = nativeValue;
		}
	}

	// prevent instancing
	private MouseJNI()
	{
	}

	/**
	 * Returns false when the capture could not be started.
	 */
	public static native boolean startCaptureMouse(int pointOfReference, int presetIdx, int translatorIdx, int reserved);
	public static native void stopCaptureMouse();
	public static native void captureMouseSetPointOfReference(int pointOfReference);

	public static native boolean startCaptureTargetWindow(int presetIdx, int translatorIdx, int reserved);
	/**
	 * Returns -1 when the window is not found; otherwise the width is in the high 16 bits and the
	 * height in the low 16 bits.
	 */
	public static native int identifyTargetWindow(String targetWindow);

	public static native boolean isAssistiveDeviceAccessEnabled();
}
