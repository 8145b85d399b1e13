/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.jni.TTransTabletAction.ActionType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.project.ActionData;

/**
 * Tablet and pen triggers and actions (the tablet side of the program's TabletJNI and
 * TTransTabletAction). A tablet action has a kind ({@value #TYPE}, as the program's
 * TTransTabletAction.ActionType numbers them); the kinds the program selects in its incoming
 * editor (pen data, pen proximity, pen buttons, express key, touch ring, touch strip) are
 * triggers, the others (express key text or image, capture tablet) outgoing actions. Its fields
 * are the ones the kind's create call gives: the mapped tablet and pen, the pen type and position,
 * the region (screen and control index, -1 none), the button, express key, touch ring or strip
 * and its variable, and for pen data the lists of parameters, scales and variables.
 */
public final class TabletActions
{
	public static final String TYPE = "tabletType";
	public static final String TABLET = "tablet";
	public static final String PEN = "pen";
	public static final String PEN_TYPE = "penType";
	public static final String PEN_POSITION = "penPosition";
	public static final String REGION_SCREEN = "regionScreen";
	public static final String REGION_CONTROL = "regionControl";
	public static final String PEN_IN = "penIn";
	public static final String BUTTON = "button";
	public static final String DOWN = "down";
	public static final String KEY = "key";
	public static final String TEXT = "text";
	public static final String CAPTURE = "capture";
	public static final String RING = "ring";
	public static final String STRIP = "strip";
	public static final String VARIABLE = "variable";
	public static final String PARAMETERS = "parameters";
	public static final String SCALES = "scales";
	public static final String VARIABLES = "variables";

	/** The pen data the stand-in's tablet reports, and the scales it maps them to. */
	public static final String[] PEN_DATA_PARAMETERS = { "X", "Y", "Pressure", "Tilt X", "Tilt Y", "Rotation", "Tangential Pressure" };
	public static final String[] PEN_DATA_SCALES = { "0..127", "0..16383", "-64..63", "-8192..8191" };

	private TabletActions()
	{
	}

	/** A fresh tablet trigger (selectable kinds) or action of the kind for the translator. */
	public static ActionData create(int preset, int translator, ActionType type)
	{
		ActionData a = Actions.fresh(preset, translator, type.selectable, TTransType.ttTablet);
		a.put(TYPE, Integer.toString(type.ordinal()));
		return a;
	}

	public static void put(ActionData a, String field, int value)
	{
		a.put(field, Integer.toString(value));
	}

	public static void put(ActionData a, String field, boolean value)
	{
		a.put(field, Boolean.toString(value));
	}

	/** A list of whole numbers as its text ("1,2,3"). */
	public static void put(ActionData a, String field, int[] values)
	{
		StringBuilder sb = new StringBuilder();
		for (int v : values == null ? new int[0] : values)
			sb.append(sb.length() > 0 ? "," : "").append(v);
		a.put(field, sb.toString());
	}

	/** The list of whole numbers a field holds ({} if unset). */
	public static int[] list(ActionData a, String field)
	{
		String text = Actions.str(a, field);
		if (text.isEmpty())
			return new int[0];
		String[] items = text.split(",");
		int[] values = new int[items.length];
		for (int i = 0; i < items.length; i++)
			values[i] = Values.intValue(items[i], 0);
		return values;
	}

	// ---------------------------------------------------------------------------------------
	// the create calls of TabletJNI (same names and parameters)

	public static void createTabletCaptureTabletTranslation(int presetIdx, int translatorIdx, int tabletIdx, boolean capture)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.CAPTURE_TABLET);
			put(a, TABLET, tabletIdx);
			put(a, CAPTURE, capture);
		}
	}

	public static void createTabletExpressKeyTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, boolean down)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.EXPRESS_BUTTON);
			put(a, TABLET, tabletIdx);
			put(a, KEY, keyIdx);
			put(a, DOWN, down);
		}
	}

	public static void createTabletExpressKeyTextTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, String text)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.EXPRESS_BUTTON_TEXT);
			put(a, TABLET, tabletIdx);
			put(a, KEY, keyIdx);
			a.put(TEXT, text == null ? "" : text);
		}
	}

	public static void createTabletExpressKeyImageTranslation(int presetIdx, int translatorIdx, int tabletIdx, int keyIdx, String imagePath)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.EXPRESS_BUTTON_IMAGE);
			put(a, TABLET, tabletIdx);
			put(a, KEY, keyIdx);
			a.put(TEXT, imagePath == null ? "" : imagePath);
		}
	}

	public static void createTabletTouchRingTranslation(int presetIdx, int translatorIdx, int tabletIdx, int ringIdx, int varIdx)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.TOUCH_RING);
			put(a, TABLET, tabletIdx);
			put(a, RING, ringIdx);
			put(a, VARIABLE, varIdx);
		}
	}

	public static void createTabletTouchStripTranslation(int presetIdx, int translatorIdx, int tabletIdx, int stripIdx, int varIdx)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.TOUCH_STRIP);
			put(a, TABLET, tabletIdx);
			put(a, STRIP, stripIdx);
			put(a, VARIABLE, varIdx);
		}
	}

	public static void nCreateTabletPenButtonsTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int regionScreenIdx,
		int regionControlIdx, int buttonIdx, boolean down)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.PEN_BUTTONS);
			putPen(a, tabletIdx, penIdx, regionScreenIdx, regionControlIdx);
			put(a, BUTTON, buttonIdx);
			put(a, DOWN, down);
		}
	}

	public static void nCreateTabletPenProximityTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType,
		int regionScreenIdx, int regionControlIdx, boolean penIn)
	{
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.PEN_PROXIMITY);
			putPen(a, tabletIdx, penIdx, regionScreenIdx, regionControlIdx);
			put(a, PEN_TYPE, penType);
			put(a, PEN_IN, penIn);
		}
	}

	/**
	 * A pen data trigger. Throws IllegalArgumentException if the three lists differ in length or
	 * name a parameter, scale or variable that isn't there.
	 */
	public static void nCreateTabletPenDataTranslation(int presetIdx, int translatorIdx, int tabletIdx, int penIdx, int penType,
		int penPositionOrdinal, int regionScreenIdx, int regionControlIdx, int[] parameters, int[] scales, int[] variables)
	{
		int n = parameters == null ? 0 : parameters.length;
		if ((scales == null ? 0 : scales.length) != n || (variables == null ? 0 : variables.length) != n)
			throw new IllegalArgumentException("the pen data lists differ in length");
		for (int i = 0; i < n; i++)
			if (parameters[i] < 0 || parameters[i] >= PEN_DATA_PARAMETERS.length || scales[i] < 0 || scales[i] >= PEN_DATA_SCALES.length
				|| Values.variableName(variables[i]).isEmpty())
				throw new IllegalArgumentException("pen data row " + (i + 1) + " names no parameter, scale or variable");
		synchronized (Actions.lock())
		{
			ActionData a = create(presetIdx, translatorIdx, ActionType.PEN_DATA);
			putPen(a, tabletIdx, penIdx, regionScreenIdx, regionControlIdx);
			put(a, PEN_TYPE, penType);
			put(a, PEN_POSITION, penPositionOrdinal);
			put(a, PARAMETERS, parameters);
			put(a, SCALES, scales);
			put(a, VARIABLES, variables);
		}
	}

	private static void putPen(ActionData a, int tablet, int pen, int regionScreen, int regionControl)
	{
		put(a, TABLET, tablet);
		put(a, PEN, pen);
		put(a, REGION_SCREEN, regionScreen);
		put(a, REGION_CONTROL, regionControl);
	}
}
