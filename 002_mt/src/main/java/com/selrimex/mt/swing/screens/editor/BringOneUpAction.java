/*
 * Swing action that passes its editor to the static EditorScreen.bringOneUp helper when fired,
 * moving controls one step up in stacking order; it is enabled at all times.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Brings controls one up
 */
final class BringOneUpAction extends AbstractAction {

    private EditorScreen editor;

    public BringOneUpAction(EditorScreen editor) {
        super("Bring one up");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        EditorScreen.bringOneUp(editor);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
