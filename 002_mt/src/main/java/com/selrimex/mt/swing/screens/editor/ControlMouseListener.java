/*
 * Selection listener that also receives mouse presses, either on one control or on the bare editor
 * background.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.screens.ControlComponent;

import java.awt.event.MouseEvent;

public interface ControlMouseListener extends EditorSelectionListener {

    void controlPressed(ControlComponent control, MouseEvent e);

    void editorPressed(MouseEvent e);
}
