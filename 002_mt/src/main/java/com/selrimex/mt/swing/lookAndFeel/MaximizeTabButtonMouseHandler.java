/*
 * Shows hover on its maximize button by setting the foreground to red on entry and to black on
 * exit, not back to the button's earlier color.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MaximizeTabButtonMouseHandler extends MouseAdapter
{
	private MaximizeTabButton button;

	MaximizeTabButtonMouseHandler(final MaximizeTabButton button)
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
		button.setForeground(new Color(0, 0, 0));
	}
}
