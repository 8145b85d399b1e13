package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.screens.ControlComponent;
import com.selrimex.mt.swing.screens.ScreenChangeListener;

/**
 * Receives interactive notifications from an editor panel.
 * <p>
 * Extends {@link ScreenChangeListener}.
 */
public interface EditorSelectionListener extends ScreenChangeListener {

    void controlSelectionChanged(ControlComponent component, boolean selected);

    /**
     * Also sent once after a batched selection change in place of the individual events.
     */
    void selectionCleared();

    void editorDoubleClicked();

    /**
     * x and y come from the mouse event, relative to the control.
     */
    void controlRightClicked(ControlComponent c, int x, int y);

}
