/*
 * Listens to a document and calls the static RulesEditorPanel.storeDescription with the wizard
 * from each of the three callbacks.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every document change, including attribute-only changes, stores the wizard's rule description. No guard is
 * applied.
 */
final class DocumentRefreshListener implements DocumentListener {

    private RulesEditorPanel wizard;

    DocumentRefreshListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void changedUpdate(DocumentEvent event) {
        // Unlike DocumentEditListener, this runs even while updatingDepth is non-zero or updates
        // are disabled, for example during RulesPanel's reload.
        RulesEditorPanel.storeDescription(wizard);
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        RulesEditorPanel.storeDescription(wizard);
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        RulesEditorPanel.storeDescription(wizard);
    }
}
