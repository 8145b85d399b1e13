/*
 * Forwards every change to the document it listens on, whether insert, remove or attribute change,
 * to KeyStrokeAction.updateRateCombo for the single action given at construction, so the rate
 * combo is updated after each edit.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class KeyStrokeCodeDocumentListener implements DocumentListener {
    private KeyStrokeAction action;

    KeyStrokeCodeDocumentListener(final KeyStrokeAction action) {
        this.action = action;
    }

    public final void changedUpdate(DocumentEvent e) {
        KeyStrokeAction.updateRateCombo(action);
    }

    public final void insertUpdate(DocumentEvent e) {
        KeyStrokeAction.updateRateCombo(action);
    }

    public final void removeUpdate(DocumentEvent e) {
        KeyStrokeAction.updateRateCombo(action);
    }
}
