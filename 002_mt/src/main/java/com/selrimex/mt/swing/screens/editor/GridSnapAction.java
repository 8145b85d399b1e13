/*
 * Menu action that sets the editor's grid spacing to a fixed pair of values and marks itself
 * selected. Its starting selected state compares only the x spacing with the grid canvas's current
 * x spacing. It reports itself enabled at all times.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class GridSnapAction extends AbstractAction {

    private EditorScreen editor;
    private double scaleX;
    private double scaleY;

    public GridSnapAction(EditorScreen editor, double scaleX, double scaleY,
            String title) {
        super(title);
        this.editor = editor;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.putValue(Action.SELECTED_KEY, editor.getGridCanvas().getGridSpacingX() == scaleX);
    }

    public final void actionPerformed(ActionEvent e) {

        editor.setGridSpacing(scaleX, scaleY);
        this.putValue(Action.SELECTED_KEY, Boolean.TRUE);

    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
