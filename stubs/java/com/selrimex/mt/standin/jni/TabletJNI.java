/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.actions.TabletActions;
import com.selrimex.mt.standin.tablet.TabletModel;

/**
 * The natives of the program's com.selrimex.mt.jni.TabletJNI (see Bindings for the naming rule):
 * the tablets of the TabletModel, their mapping, capture and active area.
 */
public final class TabletJNI
{
	private TabletJNI()
	{
	}

	private static TabletModel tablets()
	{
		return Engine.get().getTablets();
	}

	public static boolean hasTablet()
	{
		return tablets().getTabletCount() > 0;
	}

	public static int getTabletCount()
	{
		return tablets().getTabletCount();
	}

	public static String getTabletName(int tabletIdx)
	{
		return tablets().getTabletName(tabletIdx);
	}

	public static String[] getPensNameOfTablet(int tabletIdx)
	{
		return tablets().getPenNames(tabletIdx);
	}

	public static String getMappedTabletName(int mappedIdx)
	{
		return tablets().getMappedTabletName(mappedIdx);
	}

	public static String getMappedPenName(int tabletIdx, int mappedPenIdx)
	{
		return tablets().getMappedPenName(tabletIdx, mappedPenIdx);
	}

	public static int getIndexFromMappedIndex(int mappedIdx)
	{
		return tablets().getIndexFromMappedIndex(mappedIdx);
	}

	public static int getPenIndexFromMappedIndex(int tabletIdx, int mappedPenIdx)
	{
		return tablets().getPenIndexFromMappedIndex(tabletIdx, mappedPenIdx);
	}

	public static void setTabletMapping(int mappedIdx, int tabletIdx)
	{
		tablets().setTabletMapping(mappedIdx, tabletIdx);
	}

	public static void setPenMapping(int tabletIdx, int mappedPenIdx, int penIdx)
	{
		tablets().setPenMapping(tabletIdx, mappedPenIdx, penIdx);
	}

	public static boolean isTabletMappingEnabled()
	{
		return tablets().isTabletMappingEnabled();
	}

	public static void setTabletMappingEnabled(boolean enable)
	{
		tablets().setTabletMappingEnabled(enable);
	}

	public static boolean isPenMappingEnabled()
	{
		return tablets().isPenMappingEnabled();
	}

	public static void setPenMappingEnabled(boolean enable)
	{
		tablets().setPenMappingEnabled(enable);
	}

	public static boolean isMappedTabletEnabled(int mappedIdx)
	{
		return tablets().isCaptured(mappedIdx);
	}

	public static void setMappedTabletEnabled(int mappedIdx, boolean enable)
	{
		tablets().setCaptured(mappedIdx, enable);
	}

	public static void setMappedAutoRelease(int mappedIdx, boolean autoRelease)
	{
		tablets().setAutoRelease(mappedIdx, autoRelease);
	}

	public static void setMappedActiveArea(int mappedIdx, double x, double y, double width, double height)
	{
		tablets().setActiveArea(mappedIdx, x, y, width, height);
	}

	// tablet triggers and actions (see actions.TabletActions)

	public static void createTabletCaptureTabletTranslation(int presetIdx, int translatorIdx, int tabletIdx, boolean capture)
	{
		TabletActions.createTabletCaptureTabletTranslation(presetIdx, translatorIdx, tabletIdx, capture);
	}

	public static void createTabletExpressKeyTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, boolean down)
	{
		TabletActions.createTabletExpressKeyTranslation(presetIdx, translatorIdx, tabletIdx, keyIdx, down);
	}

	public static void createTabletExpressKeyTextTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, String text)
	{
		TabletActions.createTabletExpressKeyTextTranslation(presetIdx, translatorIdx, tabletIdx, keyIdx, text);
	}

	public static void createTabletExpressKeyImageTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, String imagePath)
	{
		TabletActions.createTabletExpressKeyImageTranslation(presetIdx, translatorIdx, tabletIdx, keyIdx, imagePath);
	}

	public static void createTabletTouchRingTranslation(int presetIdx, int translatorIdx, int tabletIdx, int ringIdx, int varIdx)
	{
		TabletActions.createTabletTouchRingTranslation(presetIdx, translatorIdx, tabletIdx, ringIdx, varIdx);
	}

	public static void createTabletTouchStripTranslation(int presetIdx, int translatorIdx, int tabletIdx, int stripIdx, int varIdx)
	{
		TabletActions.createTabletTouchStripTranslation(presetIdx, translatorIdx, tabletIdx, stripIdx, varIdx);
	}

	public static void nCreateTabletPenButtonsTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int regionScreenIdx, int regionControlIdx, int buttonIdx, boolean down)
	{
		TabletActions.nCreateTabletPenButtonsTranslation(presetIdx, translatorIdx, tabletIdx, penIdx, regionScreenIdx, regionControlIdx, buttonIdx, down);
	}

	public static void nCreateTabletPenProximityTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType, int regionScreenIdx, int regionControlIdx, boolean penIn)
	{
		TabletActions.nCreateTabletPenProximityTranslation(presetIdx, translatorIdx, tabletIdx, penIdx, penType, regionScreenIdx, regionControlIdx, penIn);
	}

	public static void nCreateTabletPenDataTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType, int penPositionOrdinal, int regionScreenIdx, int regionControlIdx, int[] parameters, int[] scales, int[] variables)
	{
		TabletActions.nCreateTabletPenDataTranslation(presetIdx, translatorIdx, tabletIdx, penIdx, penType, penPositionOrdinal, regionScreenIdx, regionControlIdx, parameters, scales, variables);
	}
}
