/*
 * Swing action that asks the editor screen to paste, enabled only while the clipboard helper
 * reports screen controls on the clipboard.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PasteAction extends AbstractAction {
	private EditorScreen screen;

	public PasteAction(EditorScreen screen) {
		super("Paste");
		this.screen = screen;
	}
	
	public final void actionPerformed(ActionEvent e) {
		screen.paste();
	}
	
	public final boolean isEnabled() {
		try {
			return ScreenControlClipboard.hasClipboardControls();
		} catch(Exception ex) {
			return false;
		}
	}	
}
