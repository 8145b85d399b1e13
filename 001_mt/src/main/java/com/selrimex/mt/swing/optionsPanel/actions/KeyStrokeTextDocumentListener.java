/*
 * Forwards every change to the document it listens on, whether insert, remove or attribute change,
 * to KeyStrokeAction.updateDelayCombo for the single action given at construction, so the delay
 * combo is updated after each edit.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class KeyStrokeTextDocumentListener implements DocumentListener {
    private KeyStrokeAction action;

    KeyStrokeTextDocumentListener(final KeyStrokeAction action) {
        this.action = action;
    }

    public final void changedUpdate(DocumentEvent e) {
        KeyStrokeAction.updateDelayCombo(action);
    }

    public final void insertUpdate(DocumentEvent e) {
        KeyStrokeAction.updateDelayCombo(action);
    }

    public final void removeUpdate(DocumentEvent e) {
        KeyStrokeAction.updateDelayCombo(action);
    }
}
