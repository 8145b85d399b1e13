package com.selrimex.mt.swing.menu;

import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listens to a recent file selection event and triggers loading the project
 * 
 */
final class RecentFileAction implements ActionListener {

	private File file = null;

	public RecentFileAction(final File file) {
		this.file = file;
	}

	@Override
	public final void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
		// Opens the remembered file later; the last argument is false here, while files opened
		// through macOS pass true.
		if (this.file != null) {
			ProjectActions.openProjectLater(this.file, true, false);
		}
	}

}
