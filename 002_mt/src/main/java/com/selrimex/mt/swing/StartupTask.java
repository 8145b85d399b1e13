package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;

import javax.swing.SwingUtilities;

/**
 * Contains the initialization code after starting up the application.
 */
final class StartupTask implements Runnable {
    /** ctor (no-op). */
    StartupTask() {
    }

    /**
     * from {@link Runnable}.
     */
    public final void run() {
        // Any failure stops the remaining steps and goes to showFatalError. The singleton is
        // created before checkArchitecture and configureLogger run, and the native layer before
        // settings load.
        try {
            // initialize the singleton
            MidiTranslator.getInstance();

            MidiTranslator.checkArchitecture();

            MidiTranslator.configureLogger(MidiTranslator.getInstance());

            MTHighLevel.create();

            // ******************************
            // LOAD SETTINGS
            // ******************************

            SettingsManager.getInstance().loadStore();

            // ******************************
            // LAUNCH USER INTERFACE
            // ******************************


            if (SettingsManager.getInstance().getBoolean(SettingKey.keyCurrentShowSplashScreen) && !AppEnvironment.isCloseRequested()) {
                // The splash is skipped when it is disabled in settings or when -close was given.
                MidiTranslator.splashWindow = new SplashWindow(null, 7000);
                MidiTranslator.splashWindow.addCloseListener(MidiTranslator.getInstance());
            }
            // splashWindow may be null here when no splash was created; it is read under the shared
            // lock.
            synchronized (MidiTranslator.lock) {
                if (MidiTranslator.splashWindow != null) {
                    MidiTranslator.splashWindow.showEditionInfo();
                }
            }

            // The message loop is queued on the event dispatch thread rather than run here.
            SwingUtilities.invokeLater(MidiTranslator.getMsgLoop());

        } catch (final Throwable t) {
            MidiTranslator.showFatalError(t);
        }
    }

}
