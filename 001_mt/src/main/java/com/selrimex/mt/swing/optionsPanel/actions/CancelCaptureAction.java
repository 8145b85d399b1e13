/*
 * Escape key action for the capture list and the raw message area; it hides the capture list and
 * stops capture through the panel.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelCaptureAction extends AbstractAction {

	private MidiActionPanel panel;

	CancelCaptureAction(MidiActionPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		panel.stopAndHideCapture2();
	}
}
