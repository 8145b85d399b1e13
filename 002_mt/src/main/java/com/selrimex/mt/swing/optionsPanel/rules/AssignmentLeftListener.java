package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class which implements ActionListener. Activated when
 * selection in the left combobox changes.
 * 
 */
final class AssignmentLeftListener implements ActionListener
{
	private AssignmentRulePanel	panel;

	/**
	 * Constructor.
	 * @param aAssignmentPanel
	 */
	AssignmentLeftListener(final AssignmentRulePanel aAssignmentPanel)
	{
		panel = aAssignmentPanel;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent aEvent)
	{
		// Fires on every action event, including programmatic setSelectedItem calls from
		// applyRule, so each one can rewrite the rule.
		panel.refresh();
	}
}
