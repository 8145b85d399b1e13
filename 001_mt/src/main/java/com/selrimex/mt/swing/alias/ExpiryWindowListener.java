/*
 * On a close request of the purchase reminder dialog, logs an expiry exit message and calls
 * ProjectActions.shutdown(true), unless MidiTranslator.debugFlag is set.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExpiryWindowListener extends WindowAdapter {

	@Override
	public final void windowClosing(WindowEvent e) {
		if (!MidiTranslator.debugFlag) {
			Constants.logInfo(null, MTHighLevel.getAppFullName() + " exit (expired).");
			ProjectActions.shutdown(true);
		}
	}
}
