/*
 * Routes every document notification, whether insert, remove or attribute change, to the owner's
 * secondEditorChanged. The event is not passed on, so the owner gets no details of what changed.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * forwards any change of the second editor's document to the owner
 */
final class KeyStrokeSecondDocumentListener implements DocumentListener
{
    private OutgoingKeyStroke owner;

    KeyStrokeSecondDocumentListener(final OutgoingKeyStroke owner)
    {
        this.owner = owner;
    }

    public final void changedUpdate(final DocumentEvent e)
    {
        // All three callbacks make the same call, so the owner is notified once per document
        // event.
        this.owner.secondEditorChanged();
    }

    public final void insertUpdate(final DocumentEvent e)
    {
        this.owner.secondEditorChanged();
    }

    public final void removeUpdate(final DocumentEvent e)
    {
        this.owner.secondEditorChanged();
    }
}
