/*
 * Forwards each action event of the jump target combo to JumpRulePanel.commit, which decides
 * whether anything is written.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuleComboActionListener implements ActionListener {
	private JumpRulePanel panel;

	RuleComboActionListener(JumpRulePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.commit();
	}
}
