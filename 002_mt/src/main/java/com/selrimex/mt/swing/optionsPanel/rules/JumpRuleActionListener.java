/*
 * Attached to the jump panel's target combo, it calls the owning JumpRulePanel's refresh for each
 * action event.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JumpRuleActionListener implements ActionListener {
	private JumpRulePanel owner;

	JumpRuleActionListener(JumpRulePanel owner) {
		this.owner = owner;
	}

	
	public final void actionPerformed(ActionEvent e) {
		owner.refresh();
	}

}
