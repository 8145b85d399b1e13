/*
 * Swing action that clears the current screen's background image through the static
 * EditorScreen.removeBackgroundImage helper.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes a screen's background image
 */
final class RemoveBackgroundImageAction extends AbstractAction {

    private EditorScreen editor;

    public RemoveBackgroundImageAction(EditorScreen editor) {
        super("Remove Background Image");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        EditorScreen.removeBackgroundImage(editor);
    }

    @Override
    public final boolean isEnabled() {
        // Requires a screen whose background image is neither null nor empty; the null checks
        // short-circuit before length() is reached.
        return editor.getScreen() != null && editor.getScreen().getBackgroundImage() != null
                && editor.getScreen().getBackgroundImage().length() > 0;
    }
}
