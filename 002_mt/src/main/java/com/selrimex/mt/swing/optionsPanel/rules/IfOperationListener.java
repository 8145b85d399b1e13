package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Inner class which implements ActionListener.
 * Activated when selection in the operation combobox changes.
 */
final class IfOperationListener implements ActionListener
{
	private IfRulePanel	panel;

	/**
	 * Constructor.
	 * @param aIfPanel
	 */
	IfOperationListener(final IfRulePanel aIfPanel)
	{
		panel = aIfPanel;
	}

	/**
	 * Update the editor of the newly selected operation.
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent aEvent)
	{
		// Passes true because a new operation needs its editors rebuilt and the rule reselected,
		// not just a refresh.
		IfRulePanel.updateOperation(panel, true);
	}
}
