package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class which implements ActionListener. Activated when
 * selection in the right combobox changes.
 * 
 */
final class AssignmentRightListener implements ActionListener
{
	private AssignmentRulePanel	panel;

	/**
	 * Constructor.
	 * @param aAssignmentPanel
	 */
	AssignmentRightListener(final AssignmentRulePanel aAssignmentPanel)
	{
		panel = aAssignmentPanel;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent aEvent)
	{
		// Like the left listener, any action event, whether user or programmatic, reruns the
		// panel's refresh and its native write.
		panel.refresh();
	}
}
