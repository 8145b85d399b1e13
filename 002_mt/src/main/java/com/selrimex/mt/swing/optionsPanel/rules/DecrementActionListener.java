package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the selected rule by -1.
 */
final class DecrementActionListener implements ActionListener {
    /**
     * The panel to which we belong.
     */
    private RulesPanel panel;

    DecrementActionListener(RulesPanel panel) {
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent event) {
        // Moves by -1, one position earlier. Bounds checks are left to moveRule.
        panel.moveRule(panel.getSelectedRuleIndex(), -1);
    }
}
