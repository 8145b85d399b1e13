/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni.screens;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.screens.ScreenModel;

/**
 * The natives of the program's com.selrimex.mt.jni.screens.ScreenManager (see Bindings for the
 * naming rule): the screen list of the ScreenModel.
 */
public final class ScreenManager
{
	private ScreenManager()
	{
	}

	private static ScreenModel screens()
	{
		return Engine.get().getScreens();
	}

	/** The stand-in core supports screens. */
	public static boolean hasScreens()
	{
		return true;
	}

	public static int nGetScreenCount()
	{
		return screens().getCount();
	}

	/** The id of the screen at the position; -1 if there is none. */
	public static int nGetScreenID(int index)
	{
		ScreenModel.Screen s = screens().get(index);
		return s == null ? -1 : s.id;
	}

	/** Adds a screen at the end; returns its id. */
	public static int nAdd(String name)
	{
		return screens().add(name);
	}

	public static boolean nRemoveByID(int screenID)
	{
		return screens().removeById(screenID);
	}
}
