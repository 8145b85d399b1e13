/*
 * Swing action that marks every control of the edited screen as selected through the editor's
 * selection object.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllAction extends AbstractAction {
	private EditorScreen screen;

	public SelectAllAction(EditorScreen screen) {
		super("Select All");
		this.screen = screen;
	}
	
	public final void actionPerformed(ActionEvent e) {
		screen.getSelection().setAllSelected(true);
	}
	
	public final boolean isEnabled() {
		// Disabled when no screen is loaded or the screen has zero controls.
		return ((screen.getScreen() != null) && (screen.getScreen().getControlCount() > 0));
	}
}
