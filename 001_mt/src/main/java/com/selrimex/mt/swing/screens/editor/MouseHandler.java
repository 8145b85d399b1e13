package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.screens.ScreenControlComponent;

import java.awt.event.MouseEvent;

/**
 * Observer pattern interface to communicate mouse events from a grid canvas.
 */
public interface MouseHandler extends ScreenEditorListener {
    /**
     * Callback for mouse event (move / drag / click / release) within a control.
     *
     * @param control a ScreenControlComponent representing the checked control (might be different than the event source!)
     * @param me      the associated mouse event.
     */
    public void handleControlMouse(ScreenControlComponent control, MouseEvent me);

    /**
     * Callback for mouse press on canvas area.
     *
     * @param me the associated mouse event.
     */
    public void handleCanvasMouse(MouseEvent me);
}
