/*
 * Swing action that asks the editor screen to remove its background image.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveBackgroundImageAction extends AbstractAction {
	private EditorScreen screen;

	public RemoveBackgroundImageAction(EditorScreen screen) {
		super("Remove Background Image");
		this.screen = screen;
	}
	
	public final void actionPerformed(ActionEvent e) {
		screen.removeBackgroundImage();
	}
	
	public final boolean isEnabled() {
		// Enabled only when a screen is loaded and its background image is non-null and non-empty;
		// the left-to-right order keeps each later call from running on null.
		return ((screen.getScreen() != null) && (screen.getScreen().getBackgroundImage() != null) && (screen.getScreen().getBackgroundImage().length() > 0));
	}	
	
}
