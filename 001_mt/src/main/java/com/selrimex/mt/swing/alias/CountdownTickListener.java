/*
 * Forwards every firing of the reminder dialog's repeating Swing Timer to
 * PurchaseReminderDialog.tick, which holds all of the countdown logic.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CountdownTickListener implements ActionListener {

	private PurchaseReminderDialog dialog;

	CountdownTickListener(PurchaseReminderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.tick();
	}
}
