/*
 * Feeds mouse activity into BomeTableUI state that TableRowRenderer reads. Entering and leaving
 * set hoverEnabled. Moves and drags pass the pointer's y to updateHoverRow when the table is
 * enabled. Pressing and releasing set highlightPending, which the renderer reports as armedCell.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTableUI;

final class TableMouseHandler extends BasicTableUI.MouseInputHandler
{
	private BomeTableUI ui;

	TableMouseHandler(final BomeTableUI ui)
	{
		ui.super();
		this.ui = ui;
	}

	public final void mouseEntered(final MouseEvent e)
	{
		ui.hoverEnabled = true;

		if (ui.getTable().isEnabled())
			ui.updateHoverRow(true, e.getY());
		super.mouseEntered(e);
	}

	public final void mouseExited(final MouseEvent ev)
	{
		ui.hoverEnabled = false;

		if (ui.getTable().isEnabled())
			ui.updateHoverRow(false, ev.getY());
		super.mouseExited(ev);
	}

	public final void mouseMoved(final MouseEvent e)
	{
		// Moves and drags keep the current hovering flag and change only the y position.
		if (ui.getTable().isEnabled())
			ui.updateHoverRow(ui.hovering, e.getY());
		super.mouseMoved(e);
	}

	public final void mousePressed(final MouseEvent e)
	{
		ui.highlightPending = true;
		super.mousePressed(e);
	}

	public final void mouseReleased(final MouseEvent ev)
	{
		ui.highlightPending = false;
		super.mouseReleased(ev);
	}

	public final void mouseDragged(final MouseEvent e)
	{
		if (ui.getTable().isEnabled())
			ui.updateHoverRow(ui.hovering, e.getY());
		super.mouseDragged(e);
	}
}
