package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bound to F2; edits only when an alias is selected.
 */
final class EditAliasAction2 extends AbstractAction {

	private AliasPanel panel;

	EditAliasAction2(AliasPanel deviceAliasPanel) {
		super();
		this.panel = deviceAliasPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.editAlias();
	}
}
