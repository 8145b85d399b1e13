/*
 * Space-key action that makes the preset table recompute its edit-action state from the lowest
 * selected row.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleActiveAction
	extends AbstractAction {


	ToggleActiveAction(PresetTable table) {
		super();
		presetTable = table;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		presetTable.updateActionState(-1);
	}


	private PresetTable presetTable;
}
