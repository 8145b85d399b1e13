/*
 * Action for the reminder panel's Enter License Key button, handing each click straight to
 * HelpActions.enterLicenseKey.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.swing.actions.HelpActions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyAction implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		HelpActions.enterLicenseKey();
	}
}
