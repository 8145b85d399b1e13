/*
 * Forwards each insert, remove and attribute change in a rules document to
 * RulesPanel.onDocumentChanged. Forwarding happens only when the panel's updateDepth is zero and
 * TranslatorController reports unlocked. Any nonzero depth suppresses it, the same depth test
 * CaretUpdateListener uses. The three callbacks repeat one identical condition, so a change to the
 * guard must be made in all of them.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.swing.TranslatorController;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Forwards document changes while the panel is not updating itself.
 */
final class ValidatingDocumentListener implements DocumentListener {
    /**
     * The panel to which we belong.
     */
    private RulesPanel panel;

    ValidatingDocumentListener(RulesPanel panel) {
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
        // Both conditions must hold. Changes made while either fails are dropped, not queued.
        if (panel.updateDepth == 0 && TranslatorController.getInstance().isUnlocked()) {
            panel.onDocumentChanged(event);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.
     * DocumentEvent)
     */
    public final void insertUpdate(DocumentEvent event) {
        if (panel.updateDepth == 0 && TranslatorController.getInstance().isUnlocked()) {
            panel.onDocumentChanged(event);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.
     * DocumentEvent)
     */
    public final void removeUpdate(DocumentEvent event) {
        if (panel.updateDepth == 0 && TranslatorController.getInstance().isUnlocked()) {
            panel.onDocumentChanged(event);
        }
    }
}
