/*
 * Runnable that calls ProjectActions.restartProgram(false) when run.
 */
package com.selrimex.mt.swing.settings;

import com.selrimex.mt.swing.actions.ProjectActions;

final class RestartTask implements Runnable {

    @Override
    public final void run() {
        ProjectActions.restartProgram(false);
    }
}
