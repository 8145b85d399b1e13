/*
 * Escape-key action for SerialPortDialog: each press becomes handleResult(false), the same path
 * the Cancel button takes.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SerialPortCancelAction implements ActionListener {

	private SerialPortDialog dialog;

	SerialPortCancelAction(SerialPortDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.handleResult(false);
	}
}
