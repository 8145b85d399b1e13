package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.jni.screens.Screen;

/**
 * Defines the implementation for a screen host, which displays screens
 * and hides their windows.
 */
public interface ScreenHost {

	/**
	 * Displays the given screen with the given title.
	 */
	public void showScreen(final Screen screen, String title);

    /**
     * Hides the window of the screen with the given id.
     */
    public void hideScreenWindow(String screenId);
}
