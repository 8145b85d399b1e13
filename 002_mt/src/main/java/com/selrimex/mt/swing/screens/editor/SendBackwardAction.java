/*
 * Menu action labelled "Send one down" that always reports itself enabled and, when triggered,
 * calls sendForward on the editor it was built with.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendBackwardAction extends AbstractAction {

    private EditorScreen editor;

    public SendBackwardAction(EditorScreen editor) {
        super("Send one down");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.sendForward();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
