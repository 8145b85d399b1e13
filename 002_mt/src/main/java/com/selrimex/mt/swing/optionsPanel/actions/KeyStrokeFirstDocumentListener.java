/*
 * Routes every document notification, whether insert, remove or attribute change, to the owner's
 * firstEditorChanged. The event is not passed on, so the owner gets no details of what changed.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * forwards any change of the first editor's document to the owner
 */
final class KeyStrokeFirstDocumentListener implements DocumentListener
{
    private OutgoingKeyStroke owner;

    KeyStrokeFirstDocumentListener(final OutgoingKeyStroke owner)
    {
        this.owner = owner;
    }

    public final void changedUpdate(final DocumentEvent e)
    {
        // All three callbacks make the same call, so the owner is notified once per document
        // event.
        this.owner.firstEditorChanged();
    }

    public final void insertUpdate(final DocumentEvent e)
    {
        this.owner.firstEditorChanged();
    }

    public final void removeUpdate(final DocumentEvent e)
    {
        this.owner.firstEditorChanged();
    }
}
