/*
 * Bound to the Escape key in the purchase reminder dialog; each press calls
 * ProjectActions.shutdown(true), even while the countdown still keeps OK disabled.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EscapeKeyAction implements ActionListener {

	EscapeKeyAction(PurchaseReminderDialog dialog) {
		// no dialog reference needed!
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProjectActions.shutdown(true);
	}
}
