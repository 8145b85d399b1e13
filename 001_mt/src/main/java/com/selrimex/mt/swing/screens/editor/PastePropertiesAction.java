/*
 * Swing action that pastes copied properties onto the editor's selection, with enablement
 * recomputed on every query instead of read from a stored flag.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PastePropertiesAction extends AbstractAction {
	private EditorScreen screen;

	public PastePropertiesAction(EditorScreen screen) {
		super("Paste Properties");
		this.screen = screen;
	}
	
	public final void actionPerformed(ActionEvent e) {
		screen.pasteProperties();
	}
	
	public final boolean isEnabled() {
		// Requires an editable screen with exactly one selected control, checked before the
		// clipboard is touched.
		if ((!screen.isEditable()) || (screen.getSelection().getSelectionCount() != 1)) {
			return false;
		}
		try {
			return ScreenControlClipboard.hasClipboardControls();
		} catch(Exception ex) {
			return false;
		}
	}
	
}
