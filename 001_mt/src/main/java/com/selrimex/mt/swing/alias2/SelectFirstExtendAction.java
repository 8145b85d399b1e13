package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to Shift+HOME on macOS; extends the selection toward row 0.
 */
final class SelectFirstExtendAction extends AbstractAction {

	private SelectionTable table;

	SelectFirstExtendAction(SelectionTable table) {
		super();
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		table.selectFirst(true);
	}
}
