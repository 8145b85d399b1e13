/*
 * Swing action that starts the editor screen's color picker, enabled only for an editable screen
 * with exactly one control selected, so two selected controls disable it.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PickColorAction extends AbstractAction {
	private EditorScreen screen;

	public PickColorAction(EditorScreen screen) {
		super("Pick Color");
		this.screen = screen;
	}
	
	public final void actionPerformed(ActionEvent e) {
		screen.pickColor();
	}
	
	public final boolean isEnabled() {
		return (screen.isEditable() && (screen.getSelection().getSelectionCount() == 1));
	}
	
}
