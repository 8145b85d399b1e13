/*
 * Forwards each action event it receives to the owning ExpressionRulePanel's refresh method and
 * ignores the event itself.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarderQ implements ActionListener {
	
	private ExpressionRulePanel owner;

	ActionForwarderQ(ExpressionRulePanel owner) {
		this.owner = owner;
	}

	
	public final void actionPerformed(ActionEvent e) {
		owner.refresh();

	}

}
