/*
 * Hides the editor sidebar of the main frame when the close button that HeaderPanel adds is
 * pressed.
 */
package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.MidiTranslator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button action.
 */
final class CloseAction implements ActionListener {
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event is ignored and the class keeps no fields; the frame is fetched through a
		// static accessor.
		MidiTranslator.getMainFrame().setEditorVisible(false);
	}
}
