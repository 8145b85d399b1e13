/*
 * Runs a window action code from onIndexChanged on the event thread: 1 restores and raises the
 * window, 2 goes to ProjectActions.confirmExit.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.ProjectActions;

final class WindowActionTask implements Runnable
{
    private MainWindow window;
    private int action;

    WindowActionTask(MainWindow window, int action)
    {
        this.window = window;
        this.action = action;
    }

    @Override
    public final void run()
    {
        // There is no default case, so any other code does nothing.
        switch (action)
        {
            case 1:
                // restore the window
                window.raiseWindow();
                break;
            case 2:
                // exit
                ProjectActions.confirmExit();
                break;
        }
    }
}
