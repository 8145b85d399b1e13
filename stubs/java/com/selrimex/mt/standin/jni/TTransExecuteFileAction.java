/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.HighLevelActions;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransExecuteFileAction (see Bindings for the
 * naming rule): the file and parameters of an execute file action (see HighLevelActions).
 */
public final class TTransExecuteFileAction
{
	private TTransExecuteFileAction()
	{
	}

	public static long nInit(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(presetIdx, translatorIdx, inputIsVar);
		}
	}

	public static String nGetFileName(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(Actions.get(nativeHandle, TTransType.ttExecuteFile), HighLevelActions.FILE);
		}
	}

	public static String nGetParams(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(Actions.get(nativeHandle, TTransType.ttExecuteFile), HighLevelActions.PARAMS);
		}
	}
}
