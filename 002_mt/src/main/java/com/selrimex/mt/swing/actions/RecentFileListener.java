package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.Constants;

/**
 * Action to be executed when an element from the list of recently used files
 * is selected.
 */
public final class RecentFileListener implements java.awt.event.ActionListener
{
    
    /**
     * Position in the recent-files list, fixed when the menu item is built.
     */
    private int index;

    public RecentFileListener(int index)
    {
        super();
        this.index = index;
    }

    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        Constants.logDebug(
                this.getClass(),
                "IsInMenu: ActionEvent " + evt );

        java.io.File file;
        file = ProjectActions.getRecentFile(index);
        // A null file means nothing is at that position, and the event is ignored.
        if (file != null)
        {
            ProjectActions.openProjectLater(file, true, false);
        }
    }
}
