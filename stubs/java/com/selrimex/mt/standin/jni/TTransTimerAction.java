/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.Timers;
import com.selrimex.mt.standin.actions.Values;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransTimerAction (see Bindings for the
 * naming rule): timer triggers and actions and running a timer now (see Timers).
 */
public final class TTransTimerAction
{
	private TTransTimerAction()
	{
	}

	private static ActionData timer(long handle)
	{
		return Actions.get(handle, TTransType.ttTimer);
	}

	public static long nInit(int translator, int entry, boolean primary)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(translator, entry, primary);
		}
	}

	public static String __getName(com.selrimex.mt.jni.TTransTimerAction self, long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(timer(nativeHandle), Timers.NAME);
		}
	}

	public static int __getType(com.selrimex.mt.jni.TTransTimerAction self, long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(timer(nativeHandle), Timers.TYPE, Timers.TRIGGER);
		}
	}

	/** The texts as written (number or variable); "" if unset. */
	public static String __getRepetitions(com.selrimex.mt.jni.TTransTimerAction self, long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(timer(nativeHandle), Timers.REPETITIONS);
		}
	}

	public static String __getInitialDelay(com.selrimex.mt.jni.TTransTimerAction self, long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(timer(nativeHandle), Timers.INITIAL_DELAY);
		}
	}

	public static String __getDelay(com.selrimex.mt.jni.TTransTimerAction self, long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(timer(nativeHandle), Timers.DELAY);
		}
	}

	/**
	 * Writes a timer action: type 2 (trigger) is the translator's incoming timer trigger (only the
	 * name counts), types 0 (start) and 1 (kill) its outgoing timer action. Throws
	 * IllegalArgumentException for an empty name.
	 */
	public static void nSetTimerAction(int presetIdx, int translatorIdx, String name, int type,
		boolean initialDelayIsVar, int initialDelay, boolean repeatDelayIsVar, int repeatDelay,
		boolean repetitionsIsVar, int repetitions)
	{
		if (name == null || name.trim().isEmpty())
			throw new IllegalArgumentException("a timer needs a name");
		synchronized (Actions.lock())
		{
			boolean incoming = type == Timers.TRIGGER;
			ActionData a = Actions.fresh(presetIdx, translatorIdx, incoming, TTransType.ttTimer);
			a.put(Timers.NAME, name.trim());
			a.put(Timers.TYPE, Integer.toString(type));
			if (type == Timers.SET)
			{
				a.put(Timers.INITIAL_DELAY, Values.text(initialDelayIsVar, initialDelay));
				a.put(Timers.DELAY, Values.text(repeatDelayIsVar, repeatDelay));
				a.put(Timers.REPETITIONS, Values.text(repetitionsIsVar, repetitions));
			}
		}
	}

	/**
	 * Runs the translator's outgoing timer action now (with stop: kills its timer). Throws
	 * IllegalArgumentException if the translator's action is no timer action. (useEvent changes
	 * nothing: the program passes false.)
	 */
	public static void executeTimer(int presetIdx, int translatorIdx, boolean useEvent, boolean stop)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(Actions.handle(presetIdx, translatorIdx, false), TTransType.ttTimer);
			if (a == null)
				throw new IllegalArgumentException("the translator's outgoing action is no timer action");
			if (stop)
				Timers.kill(Actions.str(a, Timers.NAME));
			else
				Timers.execute(a);
		}
	}

	public static String[] getTimerNames()
	{
		synchronized (Actions.lock())
		{
			return Timers.names();
		}
	}
}
