package com.selrimex.mt.swing.optionsPanel;

import com.selrimex.mt.swing.MidiTranslator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the close button of a panel header.
 * 
 */
final class HeaderCloseListener implements ActionListener {
	/**
	 * Action performed.
	 * 
	 * @param e the e
	 */
	public final void actionPerformed(final ActionEvent e) {
		// Holds no state, so each header can take its own instance.
		MidiTranslator.getMainFrame().setEditorVisible( false );
	}
}
