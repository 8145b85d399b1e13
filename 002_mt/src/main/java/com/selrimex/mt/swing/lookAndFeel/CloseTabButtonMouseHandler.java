/*
 * Turns its close button's foreground red while the mouse is over it.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseTabButtonMouseHandler extends MouseAdapter
{
	private CloseTabButton button;

	CloseTabButtonMouseHandler(final CloseTabButton button)
	{
		super();
		this.button = button;
	}

	public final void mouseEntered(final MouseEvent e)
	{
		button.setForeground(new Color(255, 0, 0));
	}

	public final void mouseExited(MouseEvent e)
	{
		// Resets the foreground to black, not to whatever color the button had before.
		button.setForeground(new Color(0, 0, 0));
	}
}
