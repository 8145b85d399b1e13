/*
 * Repaints the whole table when it gains or loses focus, before the default handling.
 * TableRowRenderer then redraws selected rows in their focused or unfocused background.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.FocusEvent;

import javax.swing.plaf.basic.BasicTableUI;

public final class TableFocusHandler extends BasicTableUI.FocusHandler
{
	private BomeTableUI ui;

	public TableFocusHandler(final BomeTableUI tableUI)
	{
		tableUI.super();
		ui = tableUI;
	}

	public final void focusGained(FocusEvent e)
	{
		ui.getTable().repaint();
		super.focusGained(e);
	}

	public final void focusLost(FocusEvent e)
	{
		ui.getTable().repaint();
		super.focusLost(e);
	}
}
