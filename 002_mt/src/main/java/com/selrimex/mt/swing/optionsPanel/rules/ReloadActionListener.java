package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the selected rule.
 */
final class ReloadActionListener implements ActionListener {
    /**
     * The panel to which we belong.
     */
    private RulesPanel panel;

    ReloadActionListener(RulesPanel panel) {
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent event) {
        // The selected index is read when the action fires, not when the listener is made.
        panel.reloadRule(panel.getSelectedRuleIndex());
    }
}
