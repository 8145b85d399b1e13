/*
 * Swing action that runs the static EditorScreen.pickColor helper with its editor to choose a
 * color for the selected control.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Picks a color for the selected control
 */
final class PickColorAction extends AbstractAction {

    private EditorScreen editor;

    public PickColorAction(EditorScreen editor) {
        super("Pick Color");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        EditorScreen.pickColor(editor);
    }

    @Override
    public final boolean isEnabled() {
        // Enabled only with a screen present and exactly one control selected; a selection of two
        // returns false.
        return EditorScreen.hasScreen(editor) && editor.getSelection().size() == 1;
    }
}
