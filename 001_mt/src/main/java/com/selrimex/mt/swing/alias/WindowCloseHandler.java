/*
 * Window listener that, on a close request, logs an exit message and calls
 * ProjectActions.shutdown(false), unless MidiTranslator.debugFlag is set, in which case closing
 * the window does nothing here.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter
    {
        @Override
        public final void windowClosing(WindowEvent e)
        {
            if (!MidiTranslator.debugFlag)
            {
                Constants.logInfo(null, MTHighLevel.getAppFullName() + " exit (license key).");
                ProjectActions.shutdown(false);
            }
        }
    }
