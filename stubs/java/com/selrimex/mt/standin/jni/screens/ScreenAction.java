/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni.screens;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.jni.screens.ScreenControl.ParamType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Translator;
import com.selrimex.mt.standin.screens.ScreenModel;

import java.util.TreeSet;

/**
 * The natives of the program's com.selrimex.mt.jni.screens.ScreenAction (see Bindings for the
 * naming rule): outgoing screen actions: show a screen in a (named) screen window, hide a window,
 * or set a parameter of a screen control (type 0 show, 1 hide, 2 set control, as the program's
 * ScreenAction.Type numbers them). Fields: screenType, window, screen, control, param (as the
 * program's ScreenControl.Param numbers them), value (text: a number, hexadecimal with 0x, TRUE
 * or FALSE, a variable or, for a text parameter, the text).
 * <p>
 * The screens are the stand-in's (N's ScreenModel). Setting a control's parameter without a value
 * takes the control's current value.
 */
public final class ScreenAction
{
	public static final String TYPE = "screenType";
	public static final String WINDOW = "window";
	public static final String SCREEN = "screen";
	public static final String CONTROL = "control";
	public static final String PARAM = "param";
	public static final String VALUE = "value";

	private ScreenAction()
	{
	}

	private static ActionData screen(long handle)
	{
		return Actions.get(handle, TTransType.ttScreen);
	}

	public static long nGetInstance(int stateID, int transID, boolean isGuardTrans)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(stateID, transID, isGuardTrans);
		}
	}

	public static int nGetType(long actionID)
	{
		synchronized (Actions.lock())
		{
			int type = Actions.num(screen(actionID), TYPE, 0);
			return type >= 0 && type <= 2 ? type : 0;
		}
	}

	public static String nGetScreenName(long actionID)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(screen(actionID), SCREEN);
		}
	}

	public static String nGetWindowName(long actionID)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(screen(actionID), WINDOW);
		}
	}

	public static String nGetControlName(long actionID)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(screen(actionID), CONTROL);
		}
	}

	public static int nGetControlParam(long actionID)
	{
		synchronized (Actions.lock())
		{
			int param = Actions.num(screen(actionID), PARAM, 0);
			return param >= 0 && param < Param.count ? param : 0;
		}
	}

	public static String nGetControlStrValue(long actionID)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(screen(actionID), VALUE);
		}
	}

	public static void nCreateShowTranslation(int stateID, int transID, String windowName, String screenName)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.fresh(stateID, transID, false, TTransType.ttScreen);
			a.put(TYPE, "0");
			a.put(WINDOW, windowName == null ? "" : windowName);
			a.put(SCREEN, screenName == null ? "" : screenName);
		}
	}

	public static void nCreateHideTranslation(int stateID, int transID, String windowName)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.fresh(stateID, transID, false, TTransType.ttScreen);
			a.put(TYPE, "1");
			a.put(WINDOW, windowName == null ? "" : windowName);
		}
	}

	/**
	 * Sets a parameter of a control of a screen (the program passes the screen's name third). A
	 * null value takes the control's current value of the parameter.
	 */
	public static void nCreateSetControlStrValueTranslation(int stateID, int transID, String windowName, String controlName,
		int controlParameter, String controlValue)
	{
		String value = controlValue != null ? controlValue : currentValue(windowName, controlName, controlParameter);
		synchronized (Actions.lock())
		{
			ActionData a = Actions.fresh(stateID, transID, false, TTransType.ttScreen);
			a.put(TYPE, "2");
			a.put(SCREEN, windowName == null ? "" : windowName);
			a.put(CONTROL, controlName == null ? "" : controlName);
			a.put(PARAM, Integer.toString(controlParameter));
			a.put(VALUE, value);
		}
	}

	/**
	 * The value of the translator's set-control action as the editor shows it (the program passes
	 * the preset and translator).
	 */
	public static String nGetControlDisplayValue(int controlParameter, int controlValue, boolean relative)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(Actions.get(Actions.handle(controlParameter, controlValue, false), TTransType.ttScreen), VALUE);
		}
	}

	/** The names of the screen windows the project's screen actions name, sorted. */
	public static String[] getProjectWindowNames()
	{
		synchronized (Actions.lock())
		{
			TreeSet<String> names = new TreeSet<>();
			for (Preset p : Actions.project().getPresets())
				for (Translator t : p.getTranslators())
				{
					ActionData a = t.getAction(false);
					if (a.getType() == TTransType.ttScreen.getNativeIndex() && !Actions.str(a, WINDOW).isEmpty())
						names.add(Actions.str(a, WINDOW));
				}
			return names.toArray(new String[0]);
		}
	}

	/** The control's current value of the parameter as text; "" if there is no such control. */
	private static String currentValue(String screenName, String controlName, int param)
	{
		if (param < 0 || param >= Param.count)
			return "";
		ScreenModel model = Engine.get().getScreens();
		synchronized (model)
		{
			for (int s = 0; s < model.getCount(); s++)
			{
				ScreenModel.Screen screen = model.get(s);
				if (!screen.name.equals(screenName))
					continue;
				for (int c = 0; c < screen.getControlCount(); c++)
				{
					ScreenModel.Values v = screen.getControl(c).values(false);
					if (!v.getText(Param.NAME.index).equals(controlName))
						continue;
					Param p = Param.values()[param];
					double n = v.getNumber(param);
					if (p.type == ParamType.T_STRING)
						return v.getText(param);
					if (p.type == ParamType.T_COLOR)
						return String.format("0x%06X", ((int) n) & 0xFFFFFF);
					if (p.type == ParamType.T_BOOLEAN)
						return n != 0 ? "TRUE" : "FALSE";
					if (p.type == ParamType.T_DOUBLE)
						return Long.toString(Math.round(n * 1000000));
					return Long.toString(Math.round(n));
				}
			}
		}
		return "";
	}
}
