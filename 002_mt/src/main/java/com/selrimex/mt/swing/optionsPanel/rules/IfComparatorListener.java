package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Activated when selection in the comparator combobox changes.
 */
final class IfComparatorListener implements ActionListener
{
	private IfRulePanel	panel;

	/**
	 * Constructor.
	 * @param aIfPanel
	 */
	IfComparatorListener(final IfRulePanel aIfPanel)
	{
		panel = aIfPanel;
	}

	/**
	 * Update the editor of the currently selected operation.
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent aEvent)
	{
		// A comparator change keeps the operation, so false is passed and only the current editor
		// rewrites the rule.
		IfRulePanel.updateOperation(panel, false);
	}
}
