/*
 * Mirrors the focus of the component this listener is attached to into the owner's delayEditing
 * flag. The flag becomes true when that component gains focus and false when it loses focus.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * tracks whether the second editor of the owner has the focus
 */
final class KeyStrokeSecondFocusListener implements FocusListener
{
    private OutgoingKeyStroke owner;

    KeyStrokeSecondFocusListener(final OutgoingKeyStroke owner)
    {
        this.owner = owner;
    }

    public final void focusGained(final FocusEvent e)
    {
        this.owner.delayEditing = true;
    }

    public final void focusLost(final FocusEvent e)
    {
        this.owner.delayEditing = false;
    }
}
