/*
 * Accepts the dialog: finish(true) marks it confirmed and closes it, so runDialog returns true.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Enter action (accept)
 */
final class EnterKeyAction implements ActionListener {
	
	private DeviceAliasDialog dialog;

	EnterKeyAction(DeviceAliasDialog d) {
		dialog = d;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		dialog.finish(true);
	}

}
