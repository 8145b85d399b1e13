package com.selrimex.mt.swing;

final class SplashHideTask implements Runnable
{
	private SplashWindow splash;
	
	SplashHideTask(SplashWindow splash)
	{
		this.splash = splash;
	}
	
	/**
	 * Ends the timed display and closes the splash if a close was requested in the meantime.
	 */
	@Override
	public final void run()
	{
		// Cleared first so closeWhenReady closes immediately instead of setting the flag again.
		splash.timedDisplay = false;
		
		if (splash.closeRequested)
		{
			splash.closeWhenReady();
		}
	}
}
