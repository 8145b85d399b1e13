/*
 * Always-enabled menu action labelled "Send to Back"; each activation simply calls sendToBack on
 * the editor passed to the constructor.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendBackAction extends AbstractAction {
    private EditorScreen editor;

    public SendBackAction(EditorScreen editor) {
        super("Send to Back");
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.sendToBack();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
