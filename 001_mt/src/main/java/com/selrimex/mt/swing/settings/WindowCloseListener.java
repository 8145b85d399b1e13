package com.selrimex.mt.swing.settings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the settings dialog when its window is closing.
 */
final class WindowCloseListener extends WindowAdapter {

    /* Attached Dialog/Form */
    private SettingsDialog owner;

    /**
     * Creates a new listener.
     */
    WindowCloseListener(SettingsDialog owner) {
        this.owner = owner;
    }

    /**
     * Fired when window is about to be closed.
     */
    @Override
    public final void windowClosing(WindowEvent e) {
        // Same as Cancel: edits are discarded but window bounds are saved.
        this.owner.close(false);
    }
}
