/*
 * Queued by bringWindowToFront off the event thread; there it restores, maximizes and raises the
 * window.
 */
package com.selrimex.mt.swing;

final class RestoreWindowTask implements Runnable
{
    private MainWindow window;

    RestoreWindowTask(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public final void run()
    {
        window.restoreWindow(true, true);
    }
}
