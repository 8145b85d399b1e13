/*
 * Run later from the event queue: asks the user to confirm, and deletes the panel's selected route
 * only on yes.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.swing.alias.MessageDialogs;

final class DeleteRouteTask implements Runnable {

	private RouterPanel panel;

	DeleteRouteTask(RouterPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		if (MessageDialogs.confirmYesNo("Do you really want to delete this MIDI route?")) {
			panel.deleteSelectedRoute();
		}
	}

}
