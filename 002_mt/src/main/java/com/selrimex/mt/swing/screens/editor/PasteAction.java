/*
 * Swing action that asks its editor to paste from the clipboard; enablement depends only on the
 * clipboard's content, not on the screen or selection.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pastes clipboard
 */
final class PasteAction extends AbstractAction {

    private EditorScreen editor;

    public PasteAction(EditorScreen editor) {
        super("Paste");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.paste();
    }

    @Override
    public final boolean isEnabled() {
        try {
            // Any exception while inspecting the clipboard counts as nothing to paste, so the
            // check returns false instead of propagating.
            return ScreenControlClipboard.hasControlData();
        } catch (Exception e) {
            return false;
        }
    }
}
