/*
 * Swing action labelled "Delete" that forwards to the editor screen's deleteSelection.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAction extends AbstractAction
{
    private EditorScreen editor;
    
    public DeleteAction(EditorScreen editor)
    {
        super("Delete");
        this.editor = editor;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        editor.deleteSelection();
    }

    /**
     * Worked out on each call from the editor: false when no project is active or the selection
     * count is zero or less.
     */
    @Override
    public final boolean isEnabled()
    {
        if (!editor.hasActiveProject() || editor.getSelection().getSelectionCount() <= 0)
            return false;
        
        return true;
    }
}
