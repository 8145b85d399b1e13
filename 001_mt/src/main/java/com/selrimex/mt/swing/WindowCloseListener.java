package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles closing of the main window.
 *
 */
final class WindowCloseListener extends WindowAdapter
{
    /**
     * Called when the window is about to close.
     *
     * @param e the event
     */
    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Closing goes through the exit confirmation instead of closing the frame directly.
        ProjectActions.confirmExit();
    }
}
