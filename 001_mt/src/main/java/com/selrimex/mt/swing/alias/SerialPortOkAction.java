/*
 * Enter-key action for SerialPortDialog: each press becomes handleResult(true), the same
 * validation path the OK button takes.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SerialPortOkAction implements ActionListener {

	private SerialPortDialog dialog;

	SerialPortOkAction(SerialPortDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.handleResult(true);
	}
}
