package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Listens to the main window and tells the native layer whether the application has focus.
 *
 */
final class ApplicationFocusListener implements WindowFocusListener
{

    /**
     * The window got focus.
     *
     * @param e the event
     */
    @Override
    public final void windowGainedFocus(WindowEvent e)
    {
        // The native layer is told on every focus change of the main window. Focus moving to
        // another window, including a dialog, counts as a loss.
        MTHighLevel.setApplicationActive(true);
    }

    /**
     * The window has lost focus.
     *
     * @param e the event
     */
    @Override
    public final void windowLostFocus(WindowEvent e)
    {
        MTHighLevel.setApplicationActive(false);
    }
}
