/*
 * Runnable that restores the current project, then decides under MidiTranslator.lock whether to
 * run startup tasks now. A visible splash window makes it defer. Otherwise it marks presets
 * installed and runs performStartupTasks after asking any splash to close. Errors go to
 * showFatalError, and other throwables go to showException with code "012".
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.ports.SettingsManager;

final class ShutdownTask implements Runnable {

    @Override
	public final void run() {
        try {
            SettingsManager.getInstance().restoreCurrentProject();
            boolean perform = true;
            SplashWindow sw0 = null;
            synchronized (MidiTranslator.lock) {
                MidiTranslator.presetsRequested = true;
                if ((sw0 = MidiTranslator.splashWindow) != null && sw0.isVisible()) {
                    perform = false;
                }
                else {
                    MidiTranslator.presetsInstalled = true;
                }
            }
            // The close request is made outside the lock. With a visible splash, perform stays
            // false, so this task does not run the startup tasks.
            if (sw0 != null) {
                sw0.requestClose();
            }
            if (perform) {
                MidiTranslator.performStartupTasks();
            }
        }
        catch (Error ex2) {
            MidiTranslator.showFatalError(ex2);
        }
        catch (Throwable ex) {
            MidiTranslator.showException("012", ex);
        }
    }
}
