/*
 * Queued by raiseWindow off the event thread; runs restoreWindow with raise fixed to true and
 * maximize false.
 */
package com.selrimex.mt.swing;

final class RaiseWindowTask implements Runnable
{
    private MainWindow window;
    private boolean visible;

    RaiseWindowTask(MainWindow window)
    {
        this.window = window;
        this.visible = true;
    }

    @Override
    public final void run()
    {
        window.restoreWindow(visible, false);
    }
}
