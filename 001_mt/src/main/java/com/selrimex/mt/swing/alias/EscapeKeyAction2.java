/*
 * Cancels the dialog: finish(false) marks it unconfirmed and closes it, so runDialog returns false
 * to its caller.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  ESC key action (cancel).
 */
final class EscapeKeyAction2 implements ActionListener {
	
	private DeviceAliasDialog dialog;
	
	EscapeKeyAction2(DeviceAliasDialog d) {
		dialog = d;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		dialog.finish(false);
	}

}
