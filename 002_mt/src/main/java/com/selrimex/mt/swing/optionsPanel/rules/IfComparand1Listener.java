package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Activated when selection in the first comparand combobox changes.
 */
final class IfComparand1Listener implements ActionListener
{
	private IfRulePanel	panel;

	/**
	 * Constructor.
	 * @param aIfPanel
	 */
	IfComparand1Listener(final IfRulePanel aIfPanel)
	{
		panel = aIfPanel;
	}

	/**
	 * Update the editor of the currently selected operation.
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent aEvent)
	{
		// Passes false because the operation is unchanged, so only the selected operation's editor
		// is refreshed to rewrite the condition.
		IfRulePanel.updateOperation(panel, false);
	}
}
