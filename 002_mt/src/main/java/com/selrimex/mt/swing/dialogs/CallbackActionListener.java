/*
 * Forwards every action event it receives to tick() on the PurchaseReminderDialog it was built
 * with, ignoring the event's contents.
 */
package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CallbackActionListener implements ActionListener {
	private PurchaseReminderDialog callback;

	CallbackActionListener(final PurchaseReminderDialog callback) {
		this.callback = callback;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.callback.tick();
	}
}
