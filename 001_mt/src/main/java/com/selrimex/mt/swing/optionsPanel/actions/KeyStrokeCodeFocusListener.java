/*
 * Sets the action's rateChanged flag to true when the watched component gains focus and back to
 * false when it loses focus.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class KeyStrokeCodeFocusListener implements FocusListener {
    private KeyStrokeAction action;

    KeyStrokeCodeFocusListener(final KeyStrokeAction action) {
        this.action = action;
    }

    public final void focusGained(FocusEvent e) {
        action.rateChanged = true;
    }

    public final void focusLost(FocusEvent e) {
        action.rateChanged = false;
    }
}
