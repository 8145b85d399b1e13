/*
 * Startup runnable that initializes the native engine and, on success, builds and shows the main
 * window before starting the engine. On a failed init it waits one second, dismisses
 * MidiTranslator.closer, then shows an expiry notice, the license key dialog or a generic engine
 * error before shutting down. On success the steps run in a fixed order: settings and the command
 * line are read, then components are created, window state is restored, components are started,
 * the logger window is restored, the frame is shown, GUI polling is enabled and the engine is
 * started. A finish task follows 200 ms later. Any throwable ends in MidiTranslator.fatalExit.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.alias.LicenseKeyDialog;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.settings.SettingsManager;
import com.selrimex.mt.swing.toolbar.SwingUtils;

/**
 * Runs the startup sequence. Every failure path ends with shutdown() and returns, so the main
 * window is never built after a failed engine init.
 */
final class StartupTask2 implements Runnable
{
	public final void run() {
        MidiTranslator translator = MidiTranslator.getInstance();
        
        String dllCheckOutput;
        // When a build hash exists, it is passed to the engine together with the native library
        // path before initialization.
        if ((dllCheckOutput = Constants.getBuildHash()) != null) {
        	MTHighLevel.setSignedHashAndFile(Constants.getBuildHash(), MidiTranslator.nativeLibPath);
        }

        try {
            MTHighLevel.InitResult result;
            if ((result = MidiTranslator.initNativeLibrary()) != MTHighLevel.InitResult.OK) {
                Thread.sleep(1000);
                synchronized (MidiTranslator.lock) {
                    if (MidiTranslator.closer != null) {
                        // The translator is detached from closer before closeNow, so this forced
                        // close does not notify MidiTranslator as a close listener.
                        MidiTranslator.closer.removeCloseListener(MidiTranslator.getInstance());
                        MidiTranslator.closer.closeNow();
                    }
                }
                if (result == MTHighLevel.InitResult.BETA_EXPIRED) {
                    // RC is checked before alpha, so a build reporting both is called RC; anything
                    // else is called beta.
                    final String extra = MTHighLevel.isRC() ? "RC" : MTHighLevel.isAlpha() ? "alpha" : "beta";
                    final String expiredMsg = "The " + extra + " test phase of this version is over.<br>The final version should be available on the web site by now.";
                    DialogHelper.showInformation(expiredMsg);
                    ProjectActions.shutdown(false);
                }
                else if (MTHighLevel.isAcceptingLicenseKeys()) {
                    final LicenseKeyDialog dlg;
                    (dlg = new LicenseKeyDialog(MidiTranslator.instance.ensureMainFrame(), result)).setModal(true);
                    dlg.setVisible(true);
                    dlg.dispose();
                    ProjectActions.shutdown(false);
                }
                else {
                    final String errMsg = "An error occured initializing the engine.<br>Please reinstall this application and, if the problem persists, contact Example Audio Tools.";
                    DialogHelper.showErrorConfirm(errMsg);
                    ProjectActions.shutdown(false);
                }
                return;
            }
            // The returned instance is unused; the call only obtains the SettingsManager before
            // the engine reads its settings.
            SettingsManager.getInstance();
            MTHighLevel.readSettings();
            MTHighLevel.parseCommandLineArgs();
            // A close parameter on the command line ends startup before any window is built.
            if (MTHighLevel.hasCloseParam()) {
                ProjectActions.shutdown(false);
                return;
            }
            // The main window must exist before restoreWindowState() and the log window are set up.
            translator.createComponents();
            SettingsManager.getInstance().restoreWindowState();
            translator.startComponents();
            SettingsManager.getInstance().restoreLoggerWindow();
            // The frame becomes visible only after window state and the logger window have been
            // restored.
            translator.mainFrame.setVisible(true);
            GuiEventPoller.getInstance().enablePolling();
            MTHighLevel.start();
            synchronized (MidiTranslator.lock) {
                // Under the lock, a closer that is still visible is kept above the now-visible
                // main frame.
                if (MidiTranslator.closer != null && MidiTranslator.closer.isVisible()) {
                    MidiTranslator.closer.setAlwaysOnTop(true);
                }
            }
            SwingUtils.invokeAfterDelay(MidiTranslator.newStartupFinishTask(), 200);
            // Set last, after every earlier step succeeded. ExpiredWindowListener reads it to tell
            // whether startup has finished.
            MidiTranslator.debugFlag = true;
        }
        catch (Throwable ex) {
            // This also catches the InterruptedException from the one-second sleep and anything
            // thrown by the failure dialogs.
            MidiTranslator.fatalExit(ex);
        }
    }
}
