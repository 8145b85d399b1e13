/*
 * Handles the Browse button of ExecuteFileActionPanel. It opens a file chooser that starts from
 * the current file text. If the chooser returns a path, it writes that path into the field, which
 * fires the panel's document listener.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.dialogs.FileChooserHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseListener implements ActionListener
{
    private ExecuteFileActionPanel owner;

    BrowseListener(final ExecuteFileActionPanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent e)
    {
        final String file = FileChooserHelper.chooseFile(this.owner.getFileField().getText());
        // A null result leaves the field and the action unchanged.
        if(file != null)
        {
            this.owner.getFileField().setText(file);
        }
    }
}
