package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.ProjectAction;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Logs the close request and hands shutdown to ProjectAction.confirmExit; the frame does not close
 * by itself because it uses DO_NOTHING_ON_CLOSE.
 */
final class WindowCloseListener extends WindowAdapter {
	public final void windowClosing(WindowEvent e) {
		AppEnvironment.logDebug(this.getClass(), "Window Closing...");
		// shutdown sequence
		ProjectAction.confirmExit();
	}
}
