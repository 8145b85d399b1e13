/*
 * Menu action that asks the editor to select a background image; it reports itself enabled only
 * while the editor already returns a non-null background image.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BackgroundImageAction extends AbstractAction {
    private EditorScreen editor;

    public BackgroundImageAction(EditorScreen editor) {
        super("Select Background Image...");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.selectBackgroundImage();
    }

    @Override
    public final boolean isEnabled() {
        return editor.getBackgroundImage() != null;
    }
}
