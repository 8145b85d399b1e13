/*
 * Swing action whose firing asks its editor to snap the sizes of the selected controls to the
 * grid.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Aligns controls size to grid
 */
final class AlignSizeToGridAction extends AbstractAction {

    private EditorScreen editor;

    public AlignSizeToGridAction(EditorScreen editor) {
        super("Align Size to Grid");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.alignSelectedControlsSizeToGrid();
    }

    @Override
    public final boolean isEnabled() {
        // Fixed at true, so the result ignores selection and screen, and setEnabled has no effect
        // on what this method reports.
        return true;
    }
}
