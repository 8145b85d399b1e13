/*
 * Reads the selected line when the event fires and passes it, with the wizard, to the static
 * RulesEditorPanel.deleteRuleLine, which does the removal.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the rule on the wizard's currently selected line.
 */
final class RuleSelectListener implements ActionListener {
    private RulesEditorPanel wizard;

    RuleSelectListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        RulesEditorPanel.deleteRuleLine(wizard, wizard.getSelectedLine());
    }
}
