package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * this class listens to the name combo box:
 * 
 */
final class TimerPanelListener implements ActionListener {
	private TimerPanel panel;

	TimerPanelListener(TimerPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Every action event from the name combo, including programmatic changes, rebuilds the
		// translation.
		panel.refreshTranslation();
	}
}
