/*
 * Sets the action's delayChanged flag to true when the watched component gains focus and back to
 * false when it loses focus.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class KeyStrokeTextFocusListener implements FocusListener {
    private KeyStrokeAction action;

    KeyStrokeTextFocusListener(final KeyStrokeAction action) {
        this.action = action;
    }

    public final void focusGained(FocusEvent e) {
        action.delayChanged = true;
    }

    public final void focusLost(FocusEvent e) {
        action.delayChanged = false;
    }
}
