package com.selrimex.mt.swing;

import java.util.TimerTask;

/**
 * Runs the unsaved-change auto-save at its scheduled time.
 *
 */
final class AutoSaveTask extends TimerTask
{
	private AutoSaver owner;
	
	AutoSaveTask(AutoSaver owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		// Runs on the Timer thread; flushPendingSave synchronizes on the AutoSaver.
		owner.flushPendingSave();
	}
}
