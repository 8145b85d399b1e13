/*
 * Menu action labelled "Send to Back" that calls sendToBack on the editor it was built with.
 * isEnabled is overridden to return true regardless of setEnabled.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendToBackAction extends AbstractAction {

    private EditorScreen editor;

    public SendToBackAction(EditorScreen editor) {
        super("Send to Back");
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.sendToBack();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }
}
