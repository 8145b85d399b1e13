/*
 * Swing action that deletes the selected controls by passing its editor to the static
 * EditorScreen.deleteSelected helper.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes selection of controls
 */
final class DeleteAction extends AbstractAction {

    private EditorScreen editor;

    public DeleteAction(EditorScreen editor) {
        super("Delete");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        EditorScreen.deleteSelected(editor);
    }

    @Override
    public final boolean isEnabled() {
        // Returns false when there is no screen or when the selection size is 0.
        return EditorScreen.hasScreen(editor) && editor.getSelection().size() > 0;
    }
}
