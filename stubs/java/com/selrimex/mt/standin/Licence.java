/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The licence state of the stand-in: an unlicensed trial. There is no licence and none can be
 * had: every key is refused, there is no licence to remove, and the trial's time limit is
 * enforced here. From the engine's start, it queues the ERROR event with the warning token two
 * minutes before the limit, and at the limit the trial-over token; then the engine stops
 * processing for good.
 * <p>
 * The five tokens are the texts the program fetches (getIsidor, getLuis, getTina, getVeronika,
 * getAriane) and compares ERROR events with; the stand-in only ever sends the first two.
 */
public final class Licence
{
	/** MTHighLevel.InitResult ordinals (nInit). */
	public static final int INIT_OK = 0;

	/** writeLicenseKey results: 0 written, 2 write error, any other = not a correct key. */
	public static final int KEY_NOT_CORRECT = 1;

	/** removeCurrentUserLicense results: 0 removed, 1 nothing to remove. */
	public static final int NOTHING_TO_REMOVE = 1;

	/** getVersionFlags bits: 1 beta, 2 demo only, 4 RC, 8 alpha, 16 accepts licence keys. */
	public static final int FLAG_ACCEPTS_LICENSE_KEYS = 16;

	public static final String TRIAL_WARNING_TOKEN = "stand-in: trial ends in 2 minutes";
	public static final String TRIAL_OVER_TOKEN = "stand-in: trial is over";
	public static final String LICENSE_FAILED_TOKEN = "stand-in: licence check failed";
	public static final String CRC_FAILED_TOKEN = "stand-in: integrity check failed";
	public static final String NO_TABLET_TOKEN = "stand-in: no tablet attached";

	private final int trialMinutes;
	private final int warningMinutesBefore;
	private ScheduledExecutorService timer;
	private boolean trialOver = false;

	public Licence(int trialMinutes, int warningMinutesBefore)
	{
		this.trialMinutes = trialMinutes;
		this.warningMinutesBefore = warningMinutesBefore;
	}

	public int getTrialMinutes()
	{
		return trialMinutes;
	}

	public boolean isLicensed()
	{
		return false;
	}

	public synchronized boolean isTrialOver()
	{
		return trialOver;
	}

	/** The licensee's name: none, as there is no licence. */
	public String getLicenseName()
	{
		return "";
	}

	/** Days until the licence expires; negative = no expiry date (there is no licence). */
	public int getLicenseDaysLeft()
	{
		return -1;
	}

	public String getLicenseExpirationDate()
	{
		return "";
	}

	/** Removes the user's licence: there is none (1 = nothing to remove). */
	public int removeLicense()
	{
		return NOTHING_TO_REMOVE;
	}

	/** A key is never accepted: the stand-in has no licence to give. */
	public int writeKey(String name, String key)
	{
		return KEY_NOT_CORRECT;
	}

	/**
	 * Starts the trial clock once: the warning and the end are run by the engine on a timer
	 * thread.
	 */
	public synchronized void startTrial(Engine engine)
	{
		if (timer != null)
			return;
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stand-in trial clock");
			t.setDaemon(true);
			return t;
		});
		timer.schedule(() -> engine.getEvents().post(Events.ERROR, TRIAL_WARNING_TOKEN, Events.ERROR_RX),
			TimeUnit.MINUTES.toMillis(trialMinutes - warningMinutesBefore), TimeUnit.MILLISECONDS);
		timer.schedule(() -> {
			synchronized (this)
			{
				trialOver = true;
			}
			engine.stopProcessing("The trial time of " + trialMinutes + " minutes is over: processing stopped.");
			engine.getEvents().post(Events.ERROR, TRIAL_OVER_TOKEN, Events.ERROR_RX);
		}, TimeUnit.MINUTES.toMillis(trialMinutes), TimeUnit.MILLISECONDS);
	}

	public synchronized void stopClock()
	{
		if (timer != null)
			timer.shutdownNow();
	}
}
