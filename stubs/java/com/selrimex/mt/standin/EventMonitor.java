/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The engine's activity report for the program's event monitor: whatever the engine does (a
 * message in or out, a serial port sending, ...) it reports with {@link #show} as the OR of the
 * program's TEventShows masks. The report goes out at once as an EVENT_MONITOR event; while
 * there was activity in the last {@value #ACTIVE_MS} ms, the engine then sends an EVENT_MONITOR
 * without new activity (0) every {@value #FRAME_MS} ms, which is what
 * moves the program's LEDs through their frames and back to off.
 */
public final class EventMonitor
{
	public static final String EVENT_MONITOR = "EVENT_MONITOR";
	public static final int FRAME_MS = 75;
	public static final int ACTIVE_MS = 600;

	private final Events events;
	private ScheduledExecutorService timer;
	private long lastActivity;
	private boolean ticking;

	EventMonitor(Events events)
	{
		this.events = events;
	}

	/** Reports activity: the OR of TEventShows masks. */
	public synchronized void show(int mask)
	{
		lastActivity = System.nanoTime();
		events.post(EVENT_MONITOR, "", mask);
		if (!ticking)
		{
			if (timer == null)
				timer = Executors.newSingleThreadScheduledExecutor(r -> {
					Thread t = new Thread(r, "stand-in event monitor");
					t.setDaemon(true);
					return t;
				});
			ticking = true;
			timer.schedule(this::tick, FRAME_MS, TimeUnit.MILLISECONDS);
		}
	}

	private synchronized void tick()
	{
		events.post(EVENT_MONITOR, "", 0);
		if (System.nanoTime() - lastActivity < TimeUnit.MILLISECONDS.toNanos(ACTIVE_MS))
			timer.schedule(this::tick, FRAME_MS, TimeUnit.MILLISECONDS);
		else
			ticking = false;
	}
}
