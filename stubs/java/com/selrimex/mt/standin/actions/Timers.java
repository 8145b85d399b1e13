/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Translator;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Timer triggers and actions, and the engine's running timers (by name).
 * <p>
 * A timer action has a name, a type (0 start ("set"), 1 kill, 2 trigger: the incoming timer
 * trigger) and, to start, an initial delay and a repeat delay in milliseconds and a number of
 * repetitions (0 = without end), each a number or a variable (its current value).
 * <p>
 * A running timer fires after its initial delay and then after each repeat delay. Each time it
 * fires, while processing is enabled, every active translator of an active preset whose trigger
 * is a timer trigger of that name is carried out as far as the stand-in carries out actions: the
 * engine log shows the incoming line, its rules run (Rules.run, their lines logged) and, unless
 * they skip it, the log shows the outgoing line (with the outgoing action as the translator table
 * shows it), the event monitor shows "Timer In" and the outgoing action's kind, and an outgoing
 * timer action starts or kills its timer (its variables with the values the rules left). The
 * stand-in has no key, mouse or MIDI output: other outgoing actions are logged, not performed.
 */
public final class Timers
{
	public static final String NAME = "name";
	public static final String TYPE = "timerType";
	public static final String INITIAL_DELAY = "initialDelay";
	public static final String DELAY = "delay";
	public static final String REPETITIONS = "repetitions";

	public static final int SET = 0;
	public static final int KILL = 1;
	public static final int TRIGGER = 2;

	private static final int TIMER_IN = 0x20;
	private static final int TIMER_OUT = 0x40;
	private static final int TRANSLATING = 0x1;

	private static final Map<String, ScheduledFuture<?>> running = new HashMap<>();
	private static ScheduledExecutorService executor;

	private Timers()
	{
	}

	/** The names of all timers the project's triggers and actions use, sorted. */
	public static String[] names()
	{
		TreeSet<String> names = new TreeSet<>();
		for (Preset p : Actions.project().getPresets())
			for (Translator t : p.getTranslators())
				for (boolean incoming : new boolean[] { true, false })
				{
					ActionData a = t.getAction(incoming);
					if (a.getType() == TTransType.ttTimer.getNativeIndex() && !Actions.str(a, NAME).isEmpty())
						names.add(Actions.str(a, NAME));
				}
		return names.toArray(new String[0]);
	}

	/** Whether a timer of the name runs. */
	public static synchronized boolean isRunning(String name)
	{
		ScheduledFuture<?> f = running.get(name);
		return f != null && !f.isDone();
	}

	/** Carries out a timer action: starts (type set) or kills its timer. */
	public static void execute(ActionData timer)
	{
		String name = Actions.str(timer, NAME);
		if (Actions.num(timer, TYPE, TRIGGER) == KILL)
			kill(name);
		else
			start(name, value(Actions.str(timer, INITIAL_DELAY), 100), value(Actions.str(timer, DELAY), 100),
				value(Actions.str(timer, REPETITIONS), 1));
	}

	private static int value(String text, int defaultValue)
	{
		if (text.isEmpty())
			return defaultValue;
		int index = Values.variableIndex(text);
		return index >= 0 ? Engine.get().getVariables().getValue(index) : Values.numberOrIndex(text, defaultValue);
	}

	/** Starts the timer of the name anew (a running one is stopped first). */
	public static synchronized void start(String name, int initialDelay, int repeatDelay, int repetitions)
	{
		stopQuietly(name);
		if (executor == null)
			executor = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "stand-in timers");
				t.setDaemon(true);
				return t;
			});
		log(Events.LOG_ENGINE, "Timer \"" + name + "\" started", 0, 0, 0);
		int[] left = { repetitions <= 0 ? -1 : repetitions };
		ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		Runnable tick = () -> {
			fire(name);
			synchronized (Timers.class)
			{
				if (left[0] > 0 && --left[0] == 0 && running.get(name) == self[0])
				{
					self[0].cancel(false);
					running.remove(name);
					log(Events.LOG_ENGINE, "Timer \"" + name + "\" ended", 0, 0, 0);
				}
			}
		};
		self[0] = executor.scheduleAtFixedRate(tick, Math.max(0, initialDelay), Math.max(1, repeatDelay), TimeUnit.MILLISECONDS);
		running.put(name, self[0]);
	}

	/** Kills the timer of the name, if it runs. */
	public static synchronized void kill(String name)
	{
		if (stopQuietly(name))
			log(Events.LOG_ENGINE, "Timer \"" + name + "\" killed", 0, 0, 0);
	}

	/** Stops all running timers (no log line). */
	public static synchronized void stopAll()
	{
		running.values().forEach(f -> f.cancel(false));
		running.clear();
	}

	private static boolean stopQuietly(String name)
	{
		ScheduledFuture<?> f = running.remove(name);
		if (f == null || f.isDone())
			return false;
		f.cancel(false);
		return true;
	}

	/** The timer of the name fires: its translators are carried out (see above). */
	private static void fire(String name)
	{
		if (!Engine.get().isProcessingEnabled())
			return;
		synchronized (Actions.lock())
		{
			// stopped (killed, File>Restart Project) while this tick waited for the model
			if (!isRunning(name))
				return;
			int presetIndex = 0;
			for (Preset p : Actions.project().getPresets())
			{
				int translatorIndex = 0;
				for (Translator t : p.getTranslators())
				{
					ActionData in = t.getAction(true);
					if (p.isActive() && t.isActive() && in.getType() == TTransType.ttTimer.getNativeIndex()
						&& name.equals(Actions.str(in, NAME)))
						carryOut(presetIndex, translatorIndex, t);
					translatorIndex++;
				}
				presetIndex++;
			}
		}
	}

	private static void carryOut(int preset, int translator, Translator t)
	{
		ActionData in = t.getAction(true);
		ActionData out = t.getAction(false);
		log("LOG_INCOMING", Summaries.summary(in), in.getType(), preset, translator);
		int mask = TRANSLATING | TIMER_IN;
		if (Rules.run(preset, translator, t) && out.getType() != TTransType.ttNone.getNativeIndex())
		{
			log("LOG_OUTGOING", Summaries.summary(out), out.getType(), preset, translator);
			mask |= Summaries.monitorMask(out.getType());
			if (out.getType() == TTransType.ttTimer.getNativeIndex())
				execute(out);
		}
		Engine.get().getEventMonitor().show(mask);
	}

	static void log(String type, String text, int event, int reserved, int reserved1)
	{
		Engine.get().getEvents().log(type, text, event, reserved, reserved1);
	}

	/** The event monitor mask of an outgoing timer action. */
	static int outMask()
	{
		return TIMER_OUT;
	}
}
