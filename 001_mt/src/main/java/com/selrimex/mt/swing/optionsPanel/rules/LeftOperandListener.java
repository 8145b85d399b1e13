package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener on the left operand combo box of an assignment rule
 */
final class LeftOperandListener implements ActionListener
	{
	private AssignmentRulePanel panel;

	LeftOperandListener(AssignmentRulePanel owner)
		{
		panel = owner;
		}

	/**
	 * Fires for programmatic selection changes too. commit() itself skips work while updates are
	 * disabled.
	 */
	public void actionPerformed(ActionEvent e)
		{
		panel.commit();
		}
	}
