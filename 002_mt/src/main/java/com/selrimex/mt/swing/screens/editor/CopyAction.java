/*
 * Swing action that asks its editor to copy the current selection to the clipboard.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copies selection to clipboard
 */
final class CopyAction extends AbstractAction {

    private EditorScreen editor;

    public CopyAction(EditorScreen editor) {
        super("Copy");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.copy();
    }

    @Override
    public final boolean isEnabled() {
        // Enabled only when the editor has a screen and at least one control is selected; the
        // check is recomputed on every call.
        return EditorScreen.hasScreen(editor) && editor.getSelection().size() > 0;
    }
}
