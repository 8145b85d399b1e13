/*
 * Always-enabled menu action labelled "Send one down"; each activation simply calls sendForward on
 * the editor passed to the constructor.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendForwardAction extends AbstractAction {
    private EditorScreen editor;

    public SendForwardAction(EditorScreen editor) {
        super("Send one down");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.sendForward();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
