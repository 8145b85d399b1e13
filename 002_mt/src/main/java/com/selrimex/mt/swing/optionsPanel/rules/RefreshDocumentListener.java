package com.selrimex.mt.swing.optionsPanel.rules;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Updates the rules panel on any document change.
 */
final class RefreshDocumentListener implements DocumentListener {
    /**
     * The panel to which we belong.
     */
    private RulesPanel panel;

    RefreshDocumentListener(RulesPanel panel) {
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.
     * DocumentEvent)
     */
    public final void changedUpdate(DocumentEvent event) {
        // All three notifications, including attribute-only changes, trigger the same recount.
        // Unlike ValidatingDocumentListener, these run during updates and while locked.
        panel.updateLineCount();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.
     * DocumentEvent)
     */
    public final void insertUpdate(DocumentEvent event) {
        panel.updateLineCount();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.
     * DocumentEvent)
     */
    public final void removeUpdate(DocumentEvent event) {
        panel.updateLineCount();
    }
}
