/*
 * Routes the dialog's close box to SerialPortDialog.close, which hides it without validation, so
 * openDialog returns its preset false.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SerialPortWindowListener extends WindowAdapter {

	private SerialPortDialog dialog;

	SerialPortWindowListener(SerialPortDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		dialog.close();
	}
}
