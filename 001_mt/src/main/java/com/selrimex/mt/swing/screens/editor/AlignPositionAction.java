/*
 * Swing action labelled "Align Position to Grid" that asks the editor screen to snap the positions
 * of the selected controls to the grid.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AlignPositionAction extends AbstractAction
{
    private EditorScreen editor;
    
    public AlignPositionAction(EditorScreen editor)
    {
        super("Align Position to Grid");
        this.editor = editor;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        editor.alignSelectedControlsPositionToGrid();
    }

    /**
     * Returns true without reading the stored enabled flag, so setEnabled(false) does not change
     * what this reports.
     */
    @Override
    public final boolean isEnabled()
    {
        return true;
    }
}
