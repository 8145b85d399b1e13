package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

//	Helper class that will lay out the close and maximize buttons for the tabs
final class TabButtonLayout extends MetalTabbedPaneUI.TabbedPaneLayout
{
	/**
	 * Indexed by tab position and never shrunk; buttons for vanished tabs stay here for reuse.
	 */
	private ArrayList closeButtons = new ArrayList();
	private ArrayList maximizeButtons = new ArrayList();
	final BomeTabbedPaneUI ui;

	TabButtonLayout(final BomeTabbedPaneUI ui)
	{
		ui.super();
		this.ui = ui;
	}

	public final void layoutContainer(final Container parent)
	{
		//	Compute default layout
		super.layoutContainer(parent);

		//	Do we have enough buttons?
		while (ui.tabPane.getTabCount() > closeButtons.size())
			closeButtons.add(new CloseTabButton(this, closeButtons.size()));

		while (ui.tabPane.getTabCount() > maximizeButtons.size())
			maximizeButtons.add(new MaximizeTabButton(this, maximizeButtons.size()));

		//	Put close and maximize buttons on tabs
		Rectangle rc = new Rectangle();
		int i;
		for (i = 0; i < ui.tabPane.getTabCount(); i++)
		{
			rc = ui.getTabBounds(i, rc);

			final JButton closeButton = (JButton)closeButtons.get(i);
			final JButton maximizeButton = (JButton)maximizeButtons.get(i);

			// 15 by 15 buttons, 5 pixels below the tab top. The close button sits 20 from the
			// right edge and the maximize button 38, leaving a 3 pixel gap.
			closeButton.setLocation(rc.x + rc.width - 20, rc.y + 5);
			closeButton.setSize(15, 15);
			// Added on every layout pass; adding an existing child to the same container keeps one
			// copy.
			ui.tabPane.add(closeButton);

			maximizeButton.setLocation(rc.x + rc.width - 38, rc.y + 5);
			maximizeButton.setSize(15, 15);
			ui.tabPane.add(maximizeButton);
		}

		//	Remove old buttons - this might happen if a tab is no longer there, but the
		//	button array still contains stale objects.
		while (i < closeButtons.size())
		{
			ui.tabPane.remove((Component)closeButtons.get(i));
			ui.tabPane.remove((Component)maximizeButtons.get(i));
			i++;
		}
	}
}
