package com.selrimex.mt.swing;

/**
 * Called when the splash screen is no longer visible.
 */
public interface SplashCloseListener
{
	/**
	 * Called at most once per splash window, from closeNow.
	 */
	public void onSplashClosed();
}
