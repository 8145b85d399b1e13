/*
 * Enter key action for AliasDialog: ends the current showing with a true result through finish, as
 * OK does.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkHandler implements ActionListener {
    private AliasDialog owner;

    OkHandler(AliasDialog aliasDialog) {
        this.owner = aliasDialog;
    }

    @Override
	public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.finish(true);
    }
}
