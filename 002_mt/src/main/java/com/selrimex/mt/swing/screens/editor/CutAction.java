/*
 * Swing action that asks its editor to cut the selection to the clipboard, using the same
 * enablement rule as copy and delete.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cuts selection to clipboard
 */
final class CutAction extends AbstractAction {

    private EditorScreen editor;

    public CutAction(EditorScreen editor) {
        super("Cut");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.cut();
    }

    @Override
    public final boolean isEnabled() {
        // hasScreen is tested first, so getSelection is reached only when a screen is present.
        return EditorScreen.hasScreen(editor) && editor.getSelection().size() > 0;
    }
}
