package com.selrimex.mt.swing.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a form if Escape key is pressed.
 */
final class EscapeKeyListener implements ActionListener {

    /* Attached Dialog/Form */
    private SettingsDialog owner;

    EscapeKeyListener(SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Escape acts as Cancel for the whole focused window.
        this.owner.close(false);
    }
}
