/*
 * Runs after the splash timeout: it clears the splash's timed-display flag and closes the splash
 * if a close was already requested.
 */
package com.selrimex.mt.swing;

final class SplashTimeoutTask implements Runnable {
	private SplashWindow splash;

	SplashTimeoutTask(final SplashWindow splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		this.splash.timedDisplay = false;
		if (this.splash.closeRequested) {
			this.splash.closeWhenReady();
		}
	}
}
