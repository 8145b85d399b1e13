/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.Values;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransAction (see Bindings for the naming
 * rule): the view of any action by its handle, and the delay of an outgoing action (type 0 none,
 * 1 seconds, 2 milliseconds, as the program's TTransAction$DelayType numbers them; the value a
 * number or a variable).
 */
public final class TTransAction
{
	private TTransAction()
	{
	}

	public static long nInit(int nPresetIndex, int nTransIndex, boolean ignoreSwallowMode)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(nPresetIndex, nTransIndex, ignoreSwallowMode);
		}
	}

	public static int nGetActionDelayType(long handle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(Actions.get(handle), Actions.DELAY_TYPE, 0);
		}
	}

	public static boolean nGetActionDelayIsVar(long handle)
	{
		synchronized (Actions.lock())
		{
			return Values.isVar(Actions.str(Actions.get(handle), Actions.DELAY));
		}
	}

	public static int nGetActionDelayValue(long handle)
	{
		synchronized (Actions.lock())
		{
			return Values.numberOrIndex(Actions.str(Actions.get(handle), Actions.DELAY), 0);
		}
	}

	/** Type 0 removes the delay. */
	public static void nSetActionDelayType(long handle, int delay_type)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(handle);
			if (a == null)
				return;
			a.put(Actions.DELAY_TYPE, Integer.toString(delay_type));
			if (delay_type == 0)
				a.getFields().remove(Actions.DELAY);
		}
	}

	public static void nSetActionDelay(long handle, boolean is_var, int value)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(handle);
			if (a != null)
				a.put(Actions.DELAY, Values.text(is_var, value));
		}
	}
}
