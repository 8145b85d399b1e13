/*
 * Callback notified by SplashWindow.close after the splash is hidden and disposed.
 */
package com.selrimex.mt.swing;

public interface SplashCloseListener {
	void onSplashClosed();
}
