/*
 * Runs later after an action type change: it reloads the editor from the translator, applies
 * again, then revalidates the layout around the type combo.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.models.SwingUtils;

final class RefreshActionRunnable implements Runnable {

	private MidiActionPanel panel;

	RefreshActionRunnable(MidiActionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.showSelectedAction();
		panel.apply();
		SwingUtils.revalidateAncestor(panel.actionTypeCombo, 4);
	}
}
