package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any action event to the wizard's addRuleFromComboBox. The event itself is ignored.
 */
final class RuleActionListener implements ActionListener {
    private RulesEditorPanel wizard;

    RuleActionListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        RulesEditorPanel.addRuleFromComboBox(wizard);
    }
}
