/*
 * Swing action, bound to Down by the panel, that selects the next route and wraps to the first.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextAction extends AbstractAction {

	private RouterPanel panel;

	NextAction(RouterPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.selectNextRoute();
	}

}
