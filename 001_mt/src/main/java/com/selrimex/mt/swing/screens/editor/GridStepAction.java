/*
 * Menu action that applies a fixed pair of grid spacings to the editor and then marks itself
 * selected.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class GridStepAction extends AbstractAction {
    private double gridX;
    private double gridY;
    private EditorScreen editor;

    public GridStepAction(EditorScreen editor, double gridX, double gridY, String name) {
        super(name);
        this.editor = editor;
        this.gridX = gridX;
        this.gridY = gridY;

        // Starts selected only when the canvas's current horizontal spacing equals gridX; the
        // vertical spacing is not compared.
        putValue(SELECTED_KEY, Boolean.valueOf(editor.getGridCanvas().getGridSpacingX() == gridX));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.setGridSpacing(gridX, gridY);
        putValue(SELECTED_KEY, Boolean.TRUE);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
