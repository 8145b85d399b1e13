/*
 * Swing action labelled "Bring to Front" that forwards each trigger to the editor screen's
 * bringToFront.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BringToFrontAction extends AbstractAction
{
    private EditorScreen editor;
    
    public BringToFrontAction(EditorScreen editor)
    {
        super("Bring to Front");
        this.editor = editor;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        editor.bringToFront();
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
