/*
 * Ties key capture on the action to the focus of the component it listens on: each focus change
 * repaints that component, then starts capture on gain and stops it on loss.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

final class KeyStrokeRepaintFocusListener implements FocusListener {
    private KeyStrokeAction action;

    KeyStrokeRepaintFocusListener(final KeyStrokeAction action) {
        this.action = action;
    }

    /**
     * The event source is cast to JComponent, so this listener fits only Swing components.
     */
    public final void focusGained(FocusEvent e) {
        ((JComponent)e.getSource()).repaint();
        action.startCapture();
    }

    public final void focusLost(FocusEvent e) {
        ((JComponent)e.getSource()).repaint();
        action.stopCapture();
    }
}
