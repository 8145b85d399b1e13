/*
 * Key action bound to N that calls createAlias with null, so the selected row, if there is one,
 * supplies the initial target.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CreateAliasAction2 extends AbstractAction {

	private AliasPanel panel;

	CreateAliasAction2(AliasPanel deviceAliasPanel) {
		super();
		this.panel = deviceAliasPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.createAlias(null);
	}
}
