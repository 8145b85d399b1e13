/*
 * Defers MainWindow.applyWindowState, the minimize-or-hide-to-tray step, to the event dispatch
 * thread.
 */
package com.selrimex.mt.swing;

final class ApplyWindowStateTask implements Runnable
{
    private MainWindow window;

    ApplyWindowStateTask(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public final void run()
    {
        window.applyWindowState();
    }
}
