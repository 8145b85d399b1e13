/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni.screens;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.screens.ScreenModel;

/**
 * The natives of the program's com.selrimex.mt.jni.screens.Screen (see Bindings for the naming
 * rule): one screen of the ScreenModel, addressed by its position, and its controls.
 */
public final class Screen
{
	private Screen()
	{
	}

	private static ScreenModel screens()
	{
		return Engine.get().getScreens();
	}

	public static int nGetControlCount(int screenIndex)
	{
		ScreenModel.Screen s = screens().get(screenIndex);
		return s == null ? 0 : s.getControlCount();
	}

	public static String nGetName(int screenIndex)
	{
		ScreenModel.Screen s = screens().get(screenIndex);
		return s == null ? "" : s.name;
	}

	public static String nGetBackgroundImage(int screenIndex)
	{
		ScreenModel.Screen s = screens().get(screenIndex);
		return s == null ? "" : s.backgroundImage;
	}

	/** The stand-in shows no transition effect, so showEffect changes nothing. */
	public static void nSetBackgroundImage(int screenIndex, String backgroundImage, boolean showEffect)
	{
		screens().setBackgroundImage(screenIndex, backgroundImage);
	}

	/** Adds a control of the type; returns its id, or -1. */
	public static int nAddControl(int screenIndex, int controlType)
	{
		return screens().addControl(screenIndex, controlType);
	}

	/** Adds a control from its XML form; returns its id, or -1 if the text is no control. */
	public static int nAddControlFromXMLString(int screenIndex, String value, boolean flag)
	{
		return screens().addControl(screenIndex, value);
	}

	public static int nDuplicateControl(int screenIndex, int controlIndex)
	{
		return screens().duplicate(screenIndex, controlIndex);
	}

	public static void nFireChangeEvent(int screenIndex)
	{
		screens().fireScreenChange(screenIndex);
	}

	/** The stand-in's screens have no size of their own, so resize changes nothing. */
	public static boolean nRemoveControl(int screenIndex, int controlIndex, boolean resize)
	{
		return screens().removeControl(screenIndex, controlIndex);
	}

	/** As nRemoveControl, resizeParent changes nothing. */
	public static boolean nMoveControl(int screenIndex, int fromControlIndex, int toControlIndex, boolean resizeParent)
	{
		return screens().moveControl(screenIndex, fromControlIndex, toControlIndex);
	}
}
