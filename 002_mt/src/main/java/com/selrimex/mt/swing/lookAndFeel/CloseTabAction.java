/*
 * When triggered, removes the tab at an index fixed at construction from the owning
 * TabButtonLayout's tab pane. The action shows only the close icon and has empty text.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseTabAction extends AbstractAction
{
	private int tabIndex;
	private TabButtonLayout layout;

	public CloseTabAction(final TabButtonLayout layout, final int tabIndex)
	{
		super("", BomeTabbedPaneUI.closeIcon);
		this.layout = layout;
		this.tabIndex = tabIndex;
	}

	public final void actionPerformed(ActionEvent e)
	{
		//	Remove the tab from the tabbed pane
		layout.ui.tabPane.remove(tabIndex);
	}
}
