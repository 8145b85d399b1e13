/*
 * Moves the wizard's selected rule line up by passing an offset of -1 to the static moveRuleLine;
 * the line is read at the moment the event fires.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpListener implements ActionListener {
    private RulesEditorPanel wizard;

    MoveUpListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        RulesEditorPanel.moveRuleLine(wizard, wizard.getSelectedLine(), -1);
    }
}
