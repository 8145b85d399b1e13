/*
 * Builds a button with a tooltip. Its MaximizeTabAction targets tab tabNum, and a mouse handler
 * recolors it on hover.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JButton;
import javax.swing.plaf.UIResource;

//	A maximize button
final class MaximizeTabButton extends JButton implements UIResource
{
	//	Constructor
	public MaximizeTabButton(final TabButtonLayout layout, final int tabNum)
	{
		super(new MaximizeTabAction(layout, tabNum));
		setToolTipText("Maximize this tab");
		addMouseListener(new MaximizeTabButtonMouseHandler(this));
	}
}
