/*
 * Swing action that applies control properties held on the clipboard to the selection through the
 * static EditorScreen.pasteProperties helper.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pastes controls properties
 */
final class PastePropertiesAction extends AbstractAction {

    private EditorScreen editor;

    public PastePropertiesAction(EditorScreen editor) {
        super("Paste Properties");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        EditorScreen.pasteProperties(editor);
    }

    @Override
    public final boolean isEnabled() {
        // Exactly one selected control is required: with zero or, for example, two selected, this
        // returns false before the clipboard is queried.
        if (!EditorScreen.hasScreen(editor) || editor.getSelection().size() != 1)
            return false;
        try {
            // A failing clipboard query counts as no data and returns false.
            return ScreenControlClipboard.hasControlData();
        } catch (Exception e) {
            return false;
        }
    }
}
