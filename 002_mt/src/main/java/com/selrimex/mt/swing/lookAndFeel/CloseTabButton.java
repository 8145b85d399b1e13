/*
 * Builds a button with a tooltip. Its CloseTabAction closes tab tabNum, and its mouse handler
 * recolors it on hover.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JButton;
import javax.swing.plaf.UIResource;

//	Close button for a tab
final class CloseTabButton extends JButton implements UIResource
{
	//	Constructor
	public CloseTabButton(final TabButtonLayout layout, final int tabNum)
	{
		super(new CloseTabAction(layout, tabNum));
		setToolTipText("Close this tab");
		addMouseListener(new CloseTabButtonMouseHandler(this));
	}
}
