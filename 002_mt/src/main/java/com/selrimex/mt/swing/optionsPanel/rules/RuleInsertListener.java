/*
 * Sends clicks on the owner's insert button to RulesPanel.insertSelectedOperation, which adds a
 * rule for the operation currently picked.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuleInsertListener implements ActionListener {
    
    private RulesPanel rulesPanel;

    RuleInsertListener(RulesPanel rulesPanel) {
        this.rulesPanel = rulesPanel;
    }

    public final void actionPerformed(ActionEvent ev) {
        RulesPanel.insertSelectedOperation(rulesPanel);
    }
}
