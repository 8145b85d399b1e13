/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.Keys;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransKeyAction (see Bindings for the naming
 * rule): a key stroke trigger or action (see Keys) and the capture of keys into it.
 */
public final class TTransKeyAction
{
	private TTransKeyAction()
	{
	}

	private static ActionData key(long handle)
	{
		return Actions.get(handle, TTransType.ttKey);
	}

	public static long nInit(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(presetIdx, trnaslatorIdx, inputIsVar);
		}
	}

	public static int nGetKeyType(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(key(nativePtr), Keys.TYPE, Keys.PHYSICAL);
		}
	}

	public static boolean nGetRepeatEnabled(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.bool(key(nativePtr), Keys.REPEAT);
		}
	}

	public static int nGetRepeatDelay(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(key(nativePtr), Keys.REPEAT_DELAY, Keys.DEFAULT_REPEAT_DELAY);
		}
	}

	public static int nGetRepeatSpeed(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(key(nativePtr), Keys.REPEAT_SPEED, Keys.DEFAULT_REPEAT_SPEED);
		}
	}

	public static int nGetDefaultKeyRepeatInitialDelay()
	{
		return Keys.DEFAULT_REPEAT_DELAY;
	}

	public static int nGetDefaultKeyRepeatSpeed()
	{
		return Keys.DEFAULT_REPEAT_SPEED;
	}

	public static String nGetKeyStroke(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Keys.display(key(nativePtr));
		}
	}

	public static String nGetWindowsTargetWindow(long nativePtr)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(key(nativePtr), Keys.TARGET_WINDOW);
		}
	}

	public static void nSetWindowsTargetWindow(long nativePtr, String appName)
	{
		synchronized (Actions.lock())
		{
			ActionData a = key(nativePtr);
			if (a != null)
				a.put(Keys.TARGET_WINDOW, appName == null ? "" : appName);
		}
	}

	public static void nStartCapture(long nativePtr)
	{
		Keys.startCapture(nativePtr);
	}

	public static void nStopCapture(long nativePtr)
	{
		Keys.stopCapture(nativePtr);
	}
}
