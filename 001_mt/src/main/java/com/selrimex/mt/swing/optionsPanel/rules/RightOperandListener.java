package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener on the right operand combo box of an assignment rule
 */
final class RightOperandListener implements ActionListener
	{
	private AssignmentRulePanel panel;

	RightOperandListener(AssignmentRulePanel owner)
		{
		panel = owner;
		}

	/**
	 * Same as the left operand: every action event commits the whole assignment.
	 */
	public void actionPerformed(ActionEvent e)
		{
		panel.commit();
		}
	}
