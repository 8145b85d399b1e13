/*
 * Forwards every kind of document change to the wizard's onTextChanged, but only when the wizard
 * is not inside an update and editor updates are enabled.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.swing.EditorStateManager;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentEditListener implements DocumentListener {

    private RulesEditorPanel wizard;

    DocumentEditListener(RulesEditorPanel wizard){
    	this.wizard = wizard;
    }
    
    @Override
    public final void changedUpdate(DocumentEvent event) {
        // updatingDepth is the wizard's own counter, while the global flag is turned off by
        // RulesPanel.onUpdate and RuleContainer.showRule, so changes made during those calls are
        // dropped.
        if (wizard.updatingDepth == 0 && EditorStateManager.getInstance().isUpdatesEnabled()) {
            wizard.onTextChanged(event);
        }
    }

    @Override
    public final void insertUpdate(DocumentEvent event) {
        if (wizard.updatingDepth == 0 && EditorStateManager.getInstance().isUpdatesEnabled()) {
            wizard.onTextChanged(event);
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent event) {
        if (wizard.updatingDepth == 0 && EditorStateManager.getInstance().isUpdatesEnabled()) {
            wizard.onTextChanged(event);
        }
    }
}
