/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.HighLevelActions;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransSpecialAction (see Bindings for the
 * naming rule): the special trigger or the enable/disable processing action (see
 * HighLevelActions).
 */
public final class TTransSpecialAction
{
	private TTransSpecialAction()
	{
	}

	public static long nInit(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(presetIdx, translatorIdx, inputIsVar);
		}
	}

	public static int nGetType(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(Actions.get(nativeHandle, TTransType.ttDisablePreset), HighLevelActions.ENABLE_TYPE, 0);
		}
	}
}
