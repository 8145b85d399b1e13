/*
 * Logs an error-exit notice and ends the process with status 1 when the watched window is closing,
 * unless MidiTranslator.debugFlag is set.
 */
package com.selrimex.mt.swing.dialog;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ErrorWindowListener extends WindowAdapter {
    @Override
    public final void windowClosing(WindowEvent e) {
        if (!MidiTranslator.debugFlag) {
            Constants.logInfo(null, MTHighLevel.getAppFullName() + " error exit.");
            System.exit(1);
        }
    }
}
