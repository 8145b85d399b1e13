/*
 * Swing action, bound to Up by the panel, that selects the previous route and wraps to the last.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreviousAction extends AbstractAction {

	private RouterPanel panel;

	PreviousAction(RouterPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.selectPreviousRoute();
	}

}
