/*
 * Swing action that passes its editor to the static EditorScreen.bringToFront helper when fired;
 * unlike copy, cut and delete, it checks for neither a screen nor a selection before enabling.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Brings controls to the front
 */
final class BringToFrontAction extends AbstractAction {

    private EditorScreen editor;

    public BringToFrontAction(EditorScreen editor) {
        super("Bring to Front");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        EditorScreen.bringToFront(editor);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
