/*
 * Swing action whose event asks the panel to delete its selected route, which first needs the
 * user's confirmation.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAction extends AbstractAction {

	private RouterPanel panel;

	DeleteAction(RouterPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.requestDeleteSelectedRoute();
	}

}
