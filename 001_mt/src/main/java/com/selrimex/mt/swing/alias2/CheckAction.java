/*
 * Key action for Space that, while the panel is enabled, toggles the check state of the table's
 * selected row through the device model.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CheckAction extends AbstractAction {

	private AliasPanel panel;

	CheckAction(AliasPanel deviceAliasPanel) {
		super();
		this.panel = deviceAliasPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (panel.isEnabled()) {
			panel.table.getDeviceModel().toggleRow(
					panel.table.getSelectedRow());
		}
	}
}
