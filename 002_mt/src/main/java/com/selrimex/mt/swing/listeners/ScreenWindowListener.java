package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.jni.screens.Screen;

/**
 * Receives the screen window events that the GuiEventPoller polls
 */
public interface ScreenWindowListener {
	/**
	 * Both calls run on the polling thread, not the Swing event thread.
	 */
	public abstract void showScreen(final Screen screen, final String title);

	public abstract void hideScreenWindow(final String title);
}
