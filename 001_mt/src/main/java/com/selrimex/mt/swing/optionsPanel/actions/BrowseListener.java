/*
 * Listens to the browse button of an ExecuteFilePanel: it opens a file chooser at the file field's
 * current text and writes any non-null choice back, keeping the caret.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.alias.FileChooser;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseListener
implements ActionListener
{

	private ExecuteFilePanel panel;

	BrowseListener(ExecuteFilePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		String file;
		if((file = FileChooser.chooseFile(panel.getFileField().getText())) != null)
			SwingUtils.setTextKeepCaret(panel.getFileField(), file);
	}
}
