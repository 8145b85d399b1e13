/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.HighLevelActions;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransChangePresetAction (see Bindings for
 * the naming rule): a preset change trigger or action, as MTHighLevel's
 * createChangePresetTranslation wrote it (see HighLevelActions).
 */
public final class TTransChangePresetAction
{
	private TTransChangePresetAction()
	{
	}

	private static ActionData preset(long handle)
	{
		return Actions.get(handle, TTransType.ttPreset);
	}

	public static long nInit(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(presetIdx, trnaslatorIdx, inputIsVar);
		}
	}

	public static int nGetType(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(preset(nativePtr), HighLevelActions.CHANGE_TYPE, 0);
		}
	}

	public static String nGetPresetName(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(preset(nativePtr), HighLevelActions.PRESET_NAME);
		}
	}

	/** The preset number (or variable) as text; "" if the action has none. */
	public static String nGetNumberedPresetString(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(preset(nativePtr), HighLevelActions.PRESET_NUMBER);
		}
	}
}
