/*
 * Swing action that, when fired, asks its editor to snap the positions of the selected controls to
 * the grid; it reports itself enabled whatever the selection or screen.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Aligns controls position to grid
 */
final class AlignPositionToGridAction extends AbstractAction {

    private EditorScreen editor;

    public AlignPositionToGridAction(EditorScreen editor) {
        super("Align Position to Grid");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.alignSelectedControlsPositionToGrid();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
