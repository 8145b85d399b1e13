/*
 * Queued when another instance starts without arguments; raiseWindow then restores and raises the
 * window without maximizing it.
 */
package com.selrimex.mt.swing;

final class BringToFrontTask implements Runnable
{
    private MainWindow window;

    BringToFrontTask(MainWindow window)
    {
        this.window = window;
    }

    @Override
    public final void run()
    {
        window.raiseWindow();
    }
}
