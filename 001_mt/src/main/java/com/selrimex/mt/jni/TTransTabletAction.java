package com.selrimex.mt.jni;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.jni.screens.ScreenManager;
import com.selrimex.mt.pen.PenType;

/**
 * Tablet action of a translator. init must run before the getters, which all read nativeHandle.
 */
public class TTransTabletAction extends TTransAction
{
	/**
	 * Kind of tablet translation; the ordinal is the native code. Incoming types are selectable
	 * in the incoming editor and hidden from the outgoing one; outgoing types are the reverse.
	 */
	public static enum ActionType
	{
		PEN_DATA(true),
		PEN_PROXIMITY(true),
		PEN_BUTTONS(true),
		EXPRESS_BUTTON(true),
		EXPRESS_BUTTON_TEXT(false),
		EXPRESS_BUTTON_IMAGE(false),
		TOUCH_RING(true),
		TOUCH_STRIP(true),
		CAPTURE_TABLET(false);

		public final boolean selectable;
		public final boolean hidden;
		public static final int COUNT = values().length;

		private ActionType(boolean selectable)
		{
			this.selectable = selectable;
			this.hidden = selectable;
		}
	}

	/**
	 * Pen state a translation reacts to; the ordinal is the native code.
	 */
	public static enum PenPosition
	{
		ANYWHERE,
		HOVERING,
		DOWN
	}

	public void init(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		nativeHandle = nInit(presetIdx, translatorIdx, inputIsVar);
	}
	private static native long nInit(int presetIdx, int translatorIdx, boolean inputIsVar);

	/**
	 * Unknown codes fall back to PEN_DATA, the same as code 0.
	 */
	public ActionType getTabletType()
	{
		int index = nGetTabletType(nativeHandle);
		if (index >= 0 && index < ActionType.COUNT)
			return ActionType.values()[index];
		return ActionType.PEN_DATA;
	}
	private static native int nGetTabletType(long nativeHandle);

	public String getDescription() { return nGetDescription(nativeHandle); }
	private static native String nGetDescription(long nativeHandle);

	public int getMappedTabletIndex() { return nGetMappedTabletIndex(nativeHandle); }
	private static native int nGetMappedTabletIndex(long nativeHandle);

	public int getPenIndex() { return nGetPenIndex(nativeHandle); }
	private static native int nGetPenIndex(long nativeHandle);

	public PenType getPenType() { return PenType.fromCode(nGetPenType(nativeHandle)); }
	private static native int nGetPenType(long nativeHandle);

	/**
	 * Unknown codes fall back to ANYWHERE, the same as code 0.
	 */
	public PenPosition getPenPosition()
	{
		int index = nGetPenPosition(nativeHandle);
		if (index >= 0 && index < PenPosition.values().length)
			return PenPosition.values()[index];
		return PenPosition.ANYWHERE;
	}
	private static native int nGetPenPosition(long nativeHandle);

	/**
	 * Returns null when the action has no region or the region is not in the ScreenManager.
	 */
	public ScreenControl getRegion()
	{
		return ScreenManager.instance().getScreenControl(nGetRegionScreenIndex(nativeHandle), nGetRegionControlIndex(nativeHandle));
	}
	private static native int nGetRegionScreenIndex(long nativeHandle);
	private static native int nGetRegionControlIndex(long nativeHandle);

	public boolean isPenIn() { return nIsPenIn(nativeHandle); }
	private static native boolean nIsPenIn(long nativeHandle);

	public boolean isButtonDown() { return nIsButtonDown(nativeHandle); }
	private static native boolean nIsButtonDown(long nativeHandle);

	public int getButtonIndex() { return nGetButtonIndex(nativeHandle); }
	private static native int nGetButtonIndex(long nativeHandle);

	public boolean isExpressButtonDown() { return nIsExpressButtonDown(nativeHandle); }
	private static native boolean nIsExpressButtonDown(long nativeHandle);

	public int getExpressButtonIndex() { return nGetExpressButtonIndex(nativeHandle); }
	private static native int nGetExpressButtonIndex(long nativeHandle);

	public String getExpressButtonText() { return nGetExpressButtonText(nativeHandle); }
	private static native String nGetExpressButtonText(long nativeHandle);

	public boolean isCaptureTablet() { return nIsCaptureTablet(nativeHandle); }
	private static native boolean nIsCaptureTablet(long nativeHandle);

	public int getTouchRingIndex() { return nGetTouchRingIndex(nativeHandle); }
	private static native int nGetTouchRingIndex(long nativeHandle);

	public int getTouchRingVarIndex() { return nGetTouchRingVarIndex(nativeHandle); }
	private static native int nGetTouchRingVarIndex(long nativeHandle);

	public int getTouchStripIndex() { return nGetTouchStripIndex(nativeHandle); }
	private static native int nGetTouchStripIndex(long nativeHandle);

	public int getTouchStripVarIndex() { return nGetTouchStripVarIndex(nativeHandle); }
	private static native int nGetTouchStripVarIndex(long nativeHandle);

	/**
	 * The three arrays have one entry per pen data row, in the order given to
	 * TabletJNI.createTabletPenDataTranslation.
	 */
	public int[] getPenDataParameters() { return nGetPenDataParameters(nativeHandle); }
	private static native int[] nGetPenDataParameters(long nativeHandle);

	public int[] getPenDataScales() { return nGetPenDataScales(nativeHandle); }
	private static native int[] nGetPenDataScales(long nativeHandle);

	public int[] getPenDataVariables() { return nGetPenDataVariables(nativeHandle); }
	private static native int[] nGetPenDataVariables(long nativeHandle);

	/**
	 * Names of all pen data parameters and scales, indexed by the values in the arrays above.
	 */
	public static native String[] getAllPenDataParameters();
	public static native String[] getAllPenDataScales();
}
