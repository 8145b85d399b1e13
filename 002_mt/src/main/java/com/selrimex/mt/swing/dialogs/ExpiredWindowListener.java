package com.selrimex.mt.swing.dialogs;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing this window exits only while startup is unfinished. After MidiTranslator.debugFlag is set,
 * closing it leaves the application running.
 */
final class ExpiredWindowListener extends WindowAdapter {

	@Override
	public final void windowClosing(final WindowEvent e) {
		if (!MidiTranslator.debugFlag) {
			Constants.logInfo(null, MTHighLevel.getAppFullName() + " exit (expired).");
			ProjectActions.shutdown(true);
		}
	}
}
