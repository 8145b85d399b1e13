package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action listener to handle paste button clicks
 */
final class PasteListener implements ActionListener {
	private LicensePanel panel;


	/**
	 * constructs an instance
	 * @param panel the panel that is used by this listener to access components
	 */
	PasteListener(final LicensePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		try {
			// This empties the whole key area first, so the clipboard text replaces the previous
			// contents instead of being inserted at the caret.
			this.panel.getKeyArea().getDocument().remove(0, this.panel.getKeyArea().getDocument().getLength());
		} catch (Exception ex) {
			// do nothing
		}
		this.panel.getKeyArea().paste();
	}
}
