/*
 * Runnable queued on the event thread that raises the given window and asks for keyboard focus.
 */
package com.selrimex.mt.swing.alias;

import java.awt.Window;

final class WindowFocuser implements Runnable
{
	private Window window;
	
	WindowFocuser(Window window)
	{
		this.window = window;
	}
	
	
	@Override
	public final void run()
	{
		window.toFront();
		window.requestFocus();
	}
}
