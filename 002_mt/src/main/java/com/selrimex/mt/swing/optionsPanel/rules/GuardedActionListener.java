/*
 * Deletes the rule on an action event, but only while TranslatorController reports unlocked. When
 * it is locked the event is dropped and nothing changes.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.swing.TranslatorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the rule.
 */
final class GuardedActionListener implements ActionListener {
    /**
     * The panel to which we belong.
     */
    private RulesPanel panel;

    GuardedActionListener(RulesPanel panel) {
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent event) {
        if (TranslatorController.getInstance().isUnlocked()) {
            panel.deleteRule();
        }
    }
}
