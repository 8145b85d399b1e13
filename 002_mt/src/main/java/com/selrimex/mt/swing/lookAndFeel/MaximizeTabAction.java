/*
 * Asks the tab pane to maximize the tab at the index fixed when the action was created. The action
 * shows only the maximize icon.
 */
package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.EditorTabPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MaximizeTabAction extends AbstractAction
{
	private int tabIndex;
	private TabButtonLayout layout;

	public MaximizeTabAction(final TabButtonLayout layout, final int tabIndex)
	{
		super("", BomeTabbedPaneUI.maximizeIcon);
		this.layout = layout;
		this.tabIndex = tabIndex;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Throws ClassCastException unless the UI's tab pane is an EditorTabPane.
		final EditorTabPane tabPane = (EditorTabPane)layout.ui.tabPane;

		//	Let the tab pane maximize the tab
		tabPane.notifyTabMaximized(tabIndex);
	}
}
