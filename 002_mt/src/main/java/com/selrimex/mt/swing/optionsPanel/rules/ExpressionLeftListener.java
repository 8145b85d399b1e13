package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class which implements ActionListener. Activated when
 * selection in the left combobox changes.
 * 
 */
final class ExpressionLeftListener implements ActionListener
{
	private ExpressionRulePanel	panel;

	/**
	 * Constructor.
	 * @param aExpressionPanel
	 */
	ExpressionLeftListener(final ExpressionRulePanel aExpressionPanel)
	{
		panel = aExpressionPanel;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent aEvent)
	{
		// Any action event on the left combo, including programmatic selection in applyRule,
		// reruns refresh and its native write.
		panel.refresh();
	}
}
