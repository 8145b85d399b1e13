/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni.screens;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.screens.ScreenModel;

/**
 * The natives of the program's com.selrimex.mt.jni.screens.ScreenControl (see Bindings for the
 * naming rule): one control of the ScreenModel, addressed by the positions of its screen and of
 * itself. The flag usingInitialScreenTemplate chooses its initial values (what the editor edits)
 * or its live values.
 */
public final class ScreenControl
{
	private ScreenControl()
	{
	}

	private static ScreenModel screens()
	{
		return Engine.get().getScreens();
	}

	/** The control's id; -1 if there is none (the program's scan ends there). */
	public static int nGetID(int screenIndex, int index)
	{
		ScreenModel.Control c = screens().getControl(screenIndex, index);
		return c == null ? -1 : c.id;
	}

	/** The control's type (a ScreenControl.Type ordinal); -1 if there is none. */
	public static int nGetType(int screenIndex, int index)
	{
		ScreenModel.Control c = screens().getControl(screenIndex, index);
		return c == null ? -1 : c.getType();
	}

	public static int nGetIntParam(int screen, int index, int paramIndex, boolean usingInitialScreenTemplate)
	{
		return (int) nGetDoubleParam(screen, index, paramIndex, usingInitialScreenTemplate);
	}

	public static double nGetDoubleParam(int screen, int index, int paramIndex, boolean usingInitialScreenTemplate)
	{
		ScreenModel.Control c = screens().getControl(screen, index);
		if (c == null || paramIndex < 0 || paramIndex >= com.selrimex.mt.jni.screens.ScreenControl.Param.count)
			return 0;
		return c.values(usingInitialScreenTemplate).getNumber(paramIndex);
	}

	public static String nGetStringParam(int screen, int index, int paramIndex, boolean usingInitialScreenTemplate)
	{
		ScreenModel.Control c = screens().getControl(screen, index);
		if (c == null || paramIndex < 0 || paramIndex >= com.selrimex.mt.jni.screens.ScreenControl.Param.count)
			return "";
		String text = c.values(usingInitialScreenTemplate).getText(paramIndex);
		return text == null ? "" : text;
	}

	public static boolean nSetIntParam(int screen, int index, int paramIndex, int value, boolean usingInitialScreenTemplate, boolean markChanged)
	{
		return screens().setNumber(screen, index, paramIndex, value, usingInitialScreenTemplate, markChanged);
	}

	public static boolean nSetDoubleParam(int screen, int index, int paramIndex, double value, boolean usingInitialScreenTemplate, boolean markChanged)
	{
		return screens().setNumber(screen, index, paramIndex, value, usingInitialScreenTemplate, markChanged);
	}

	public static boolean nSetStringParam(int screen, int index, int paramIndex, String value, boolean usingInitialScreenTemplate, boolean markChanged)
	{
		return screens().setText(screen, index, paramIndex, value, usingInitialScreenTemplate, markChanged);
	}

	/** Queues the control's change event (the stand-in sends the same event either way). */
	public static void nFireChangeEvent(int screen, int index, boolean firePropertyChange)
	{
		screens().fireControlChange(screen, index);
	}

	/** The control as XML (its initial values); "" if there is none. */
	public static String nToXMLString(int screenIndex, int index)
	{
		String xml = screens().toXml(screenIndex, index);
		return xml == null ? "" : xml;
	}

	/** The program has no undo, so forUndo and forRedo change nothing; it updates its cache itself. */
	public static boolean nApplyXMLString(int screenIndex, int scIndex, String xml, boolean changeType, boolean setAllParams, boolean forUndo, boolean forRedo, boolean updateControlCache)
	{
		return screens().applyXml(screenIndex, scIndex, xml, changeType, setAllParams);
	}
}
