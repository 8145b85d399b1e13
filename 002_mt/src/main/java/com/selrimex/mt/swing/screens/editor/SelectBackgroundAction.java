/*
 * Menu action that asks the editor to choose a background image. It is enabled only while the
 * editor reports a background image, and that test is made on every isEnabled call instead of
 * being stored.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectBackgroundAction extends AbstractAction {

    private EditorScreen editor;

    public SelectBackgroundAction(EditorScreen editor) {
        super("Select Background Image...");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.selectBackgroundImage();
    }

    @Override
    public final boolean isEnabled() {
        return editor.getBackgroundImage() != null;
    }
}
