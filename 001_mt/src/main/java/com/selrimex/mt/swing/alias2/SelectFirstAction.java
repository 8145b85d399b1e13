package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to HOME on macOS; selects row 0 only.
 */
final class SelectFirstAction extends AbstractAction {

	private SelectionTable table;

	SelectFirstAction(SelectionTable table) {
		super();
		this.table = table;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		table.selectFirst(false);
	}
}
