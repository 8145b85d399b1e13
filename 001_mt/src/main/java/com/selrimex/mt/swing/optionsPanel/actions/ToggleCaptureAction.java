/*
 * Alt-C action shared by several panel components; it either starts capture and shows the list, or
 * stops capture.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleCaptureAction extends AbstractAction {

	private MidiActionPanel panel;

	ToggleCaptureAction(MidiActionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) 
	{
		panel.toggleCapture();
	}
}
