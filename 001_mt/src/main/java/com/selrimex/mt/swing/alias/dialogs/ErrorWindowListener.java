/*
 * When the error window is closing and the debug flag is off, logs an error exit and ends the
 * process with status 1; BaseDialog has already saved the window bounds before listeners receive
 * the event.
 */
package com.selrimex.mt.swing.alias.dialogs;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * Exits the application when the error window is closed before startup succeeded
 *
 */

final class ErrorWindowListener extends WindowAdapter {
    public final void windowClosing(WindowEvent e) {
        if (!MidiTranslator.debugFlag) {
            Constants.logInfo( null, MTHighLevel.getAppFullName() + " error exit." );
            SettingsManager.logMessage("error exit (not started successful)", false);
            System.exit(1);
        }
    }
}
