package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to Shift+END on macOS; extends the selection toward the last row.
 */
final class SelectLastExtendAction extends AbstractAction {

	private SelectionTable table;

	SelectLastExtendAction(SelectionTable table) {
		super();
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		table.selectLast(true);
	}
}
