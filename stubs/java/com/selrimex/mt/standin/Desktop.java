/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.awt.Frame;
import java.awt.Taskbar;
import java.awt.Window;

/**
 * The engine's hold on the program's application icon and windows, through AWT: the icon's
 * attention request goes to the desktop's task bar where it has one (else there is nothing to
 * bounce), bringing the program to the front raises its visible frames. Hiding the task bar icon
 * is not something AWT can do: the wish is kept (isApplicationIconShown).
 */
public final class Desktop
{
	private boolean applicationIconShown = true;

	public synchronized void showApplicationIcon(boolean show)
	{
		applicationIconShown = show;
	}

	public synchronized boolean isApplicationIconShown()
	{
		return applicationIconShown;
	}

	/** Asks the task bar for the user's attention, once or until the program is active. */
	public void bounceApplicationIcon(boolean continuously)
	{
		if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.USER_ATTENTION))
			Taskbar.getTaskbar().requestUserAttention(true, continuously);
	}

	/** Raises the program's visible frames. */
	public void bringApplicationToFront()
	{
		for (Window w : Window.getWindows())
			if (w instanceof Frame && w.isVisible())
				w.toFront();
	}
}
