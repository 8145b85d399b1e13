/*
 * Escape key action for AliasDialog: ends the current showing with a false result through finish,
 * as Cancel does.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelHandler implements ActionListener {
    private AliasDialog owner;

    CancelHandler(AliasDialog aliasDialog) {
        this.owner = aliasDialog;
    }

    @Override
	public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.finish(false);
    }
}
