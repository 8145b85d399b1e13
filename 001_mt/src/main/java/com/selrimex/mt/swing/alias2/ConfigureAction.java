/*
 * Key action bound to C that calls configureDevice, which does its own enabled and selection
 * checks.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfigureAction extends AbstractAction {

	private AliasPanel panel;

	ConfigureAction(AliasPanel aliasPanel) {
		super();
		this.panel = aliasPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.configureDevice();
	}
}
