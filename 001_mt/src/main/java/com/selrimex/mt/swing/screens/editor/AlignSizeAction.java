/*
 * Swing action labelled "Align Size to Grid" that asks the editor screen to snap the sizes of the
 * selected controls to the grid.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AlignSizeAction extends AbstractAction
{
    private EditorScreen editor;
    
    public AlignSizeAction(EditorScreen editor)
    {
        super("Align Size to Grid");
        this.editor = editor;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        editor.alignSelectedControlsSizeToGrid();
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
