/*
 * Swing action labelled "Bring one up" that forwards each trigger to the editor screen's
 * bringOneUp.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BringOneUpAction extends AbstractAction
{
    private EditorScreen editor;
    
    public BringOneUpAction(EditorScreen editor)
    {
        super("Bring one up");
        this.editor = editor;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        editor.bringOneUp();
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
