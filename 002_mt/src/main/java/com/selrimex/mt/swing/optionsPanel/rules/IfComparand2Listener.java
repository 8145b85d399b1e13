package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Activated when selection in the second comparand combobox changes.
 */
final class IfComparand2Listener implements ActionListener
{
	private IfRulePanel	panel;

	/**
	 * Constructor.
	 * @param aIfPanel
	 */
	IfComparand2Listener(final IfRulePanel aIfPanel)
	{
		panel = aIfPanel;
	}

	/**
	 * Update the editor of the currently selected operation.
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent aEvent)
	{
		// Same as the first comparand: false refreshes the current operation's editor without
		// rebuilding the editors.
		IfRulePanel.updateOperation(panel, false);
	}
}
