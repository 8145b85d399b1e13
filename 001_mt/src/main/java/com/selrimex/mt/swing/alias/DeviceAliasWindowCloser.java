/*
 * Forwards a close request from the window's close box to the dialog's close(), which hides and
 * disposes it.
 */
package com.selrimex.mt.swing.alias;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DeviceAliasWindowCloser extends WindowAdapter {

	private DeviceAliasDialog dialog;

	DeviceAliasWindowCloser(DeviceAliasDialog d) {
		super();
		dialog = d;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		dialog.close();
	}

}
