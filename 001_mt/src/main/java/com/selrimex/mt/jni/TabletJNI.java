package com.selrimex.mt.jni;

import com.selrimex.mt.jni.screens.ScreenControl;

/**
 * Static native calls for graphics tablets: the tablet and pen lists, the mapping of tablets and
 * pens to mapped indexes, and the creation of tablet translations. A region is passed to the
 * native side as its screen index and control index, or -1 and -1 for no region.
 */
public class TabletJNI
{
	// prevent instancing
	private TabletJNI()
	{
	}

	public static native boolean hasTablet();
	public static native int getTabletCount();
	public static native String getTabletName(int tabletIdx);
	public static native String[] getPensNameOfTablet(int tabletIdx);

	public static native String getMappedTabletName(int mappedIdx);
	public static native String getMappedPenName(int tabletIdx, int mappedPenIdx);
	public static native int getIndexFromMappedIndex(int mappedIdx);
	public static native int getPenIndexFromMappedIndex(int tabletIdx, int mappedPenIdx);

	public static native void setTabletMapping(int mappedIdx, int tabletIdx);
	public static native void setPenMapping(int tabletIdx, int mappedPenIdx, int penIdx);
	public static native boolean isTabletMappingEnabled();
	public static native void setTabletMappingEnabled(boolean enable);
	public static native boolean isPenMappingEnabled();
	public static native void setPenMappingEnabled(boolean enable);

	public static native boolean isMappedTabletEnabled(int mappedIdx);
	/**
	 * mappedIdx -1 applies to all mapped tablets.
	 */
	public static native void setMappedTabletEnabled(int mappedIdx, boolean enable);
	public static native void setMappedAutoRelease(int mappedIdx, boolean autoRelease);
	/**
	 * The area is given in fractions of the screen, from 0.0 to 1.0.
	 */
	public static native void setMappedActiveArea(int mappedIdx, double x, double y, double width, double height);

	public static native void createTabletCaptureTabletTranslation(int presetIdx, int translatorIdx, int tabletIdx, boolean capture);
	public static native void createTabletExpressKeyTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, boolean down);
	public static native void createTabletExpressKeyTextTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, String text);
	public static native void createTabletExpressKeyImageTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, String imagePath);
	public static native void createTabletTouchRingTranslation(int presetIdx, int translatorIdx, int tabletIdx, int ringIdx, int varIdx);
	public static native void createTabletTouchStripTranslation(int presetIdx, int translatorIdx, int tabletIdx, int stripIdx, int varIdx);

	public static void createTabletPenButtonsTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, ScreenControl region, int buttonIdx, boolean down)
	{
		nCreateTabletPenButtonsTranslation(presetIdx, translatorIdx, tabletIdx, penIdx, getScreenIndex(region), getControlIndex(region), buttonIdx, down);
	}
	private static native void nCreateTabletPenButtonsTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int regionScreenIdx, int regionControlIdx, int buttonIdx, boolean down);

	public static void createTabletPenProximityTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType, ScreenControl region, boolean penIn)
	{
		nCreateTabletPenProximityTranslation(presetIdx, translatorIdx, tabletIdx, penIdx, penType, getScreenIndex(region), getControlIndex(region), penIn);
	}
	private static native void nCreateTabletPenProximityTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType, int regionScreenIdx, int regionControlIdx, boolean penIn);

	/**
	 * The three arrays have one entry per pen data row: the parameter index, the scale index and
	 * the variable index. penPosition is sent by ordinal.
	 */
	public static void createTabletPenDataTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType, TTransTabletAction.PenPosition penPosition, ScreenControl region, int[] parameters, int[] scales, int[] variables)
	{
		nCreateTabletPenDataTranslation(presetIdx, translatorIdx, tabletIdx, penIdx, penType, penPosition.ordinal(), getScreenIndex(region), getControlIndex(region), parameters, scales, variables);
	}
	private static native void nCreateTabletPenDataTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType, int penPositionOrdinal, int regionScreenIdx, int regionControlIdx, int[] parameters, int[] scales, int[] variables);

	private static int getScreenIndex(ScreenControl region)
	{
		return region == null ? -1 : region.getScreenIndex();
	}

	private static int getControlIndex(ScreenControl region)
	{
		return region == null ? -1 : region.getIndex();
	}
}
