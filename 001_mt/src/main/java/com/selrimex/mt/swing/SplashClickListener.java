/*
 * Closes the splash window on any mouse press, calling closeNow even while its timed display is
 * still running.
 */
package com.selrimex.mt.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SplashClickListener extends MouseAdapter
{
	private SplashWindow splash;
	
	SplashClickListener(SplashWindow owner)
	{
		splash = owner;
	}
	
	@Override
	public final void mousePressed(MouseEvent e)
	{
		splash.closeNow();
	}
}
