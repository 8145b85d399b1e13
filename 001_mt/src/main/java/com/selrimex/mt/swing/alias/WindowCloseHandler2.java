/*
 * Handles the dialog's close box by hiding it without setting a result, so the false set by
 * showModal stands.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler2 extends WindowAdapter {
    private AliasDialog owner;

    WindowCloseHandler2(AliasDialog aliasDialog) {
        this.owner = aliasDialog;
    }

    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        this.owner.closeDialog();
    }
}
