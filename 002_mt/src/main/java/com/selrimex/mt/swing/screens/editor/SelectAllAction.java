/*
 * Swing action that selects all controls by calling select(true) on the editor's selection.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Selects all controls
 */
final class SelectAllAction extends AbstractAction {

    private EditorScreen editor;

    public SelectAllAction(EditorScreen editor) {
        super("Select All");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.getSelection().select(true);
    }

    @Override
    public final boolean isEnabled() {
        // Enabled only when a screen exists and holds at least one control; a screen with 0
        // controls returns false.
        return editor.getScreen() != null && editor.getScreen().getControlCount() > 0;
    }
}
