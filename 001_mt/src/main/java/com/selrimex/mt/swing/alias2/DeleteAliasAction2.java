/*
 * Key action bound to Delete and Backspace that calls deleteAlias, which checks the selection and
 * asks for confirmation.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAliasAction2 extends AbstractAction {

	private AliasPanel panel;

	DeleteAliasAction2(AliasPanel deviceAliasPanel) {
		super();
		this.panel = deviceAliasPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.deleteAlias();
	}
}
