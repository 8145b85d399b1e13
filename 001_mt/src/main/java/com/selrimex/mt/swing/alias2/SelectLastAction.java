package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to END on macOS; selects the last row only.
 */
final class SelectLastAction extends AbstractAction {

	private SelectionTable table;

	SelectLastAction(SelectionTable table) {
		super();
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		table.selectLast(false);
	}
}
