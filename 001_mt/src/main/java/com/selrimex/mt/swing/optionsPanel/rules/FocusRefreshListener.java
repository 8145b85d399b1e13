/*
 * When the wizard's text area gains focus, turns on current-line highlighting, announces the
 * selected rule again and updates the buttons; losing focus changes nothing, so the highlighting
 * stays on.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusRefreshListener implements FocusListener {

    private RulesEditorPanel wizard;

    FocusRefreshListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void focusGained(FocusEvent event) {
        wizard.textArea.setHighlightingCurrentLine(true);
        wizard.notifyRuleSelected();
        wizard.updateButtons();
    }

    @Override
    public final void focusLost(FocusEvent event) {}
}
