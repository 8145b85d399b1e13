/*
 * Space key action on the capture list that flips the capture check box, then starts or stops
 * capture to match the new state.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CaptureToggleAction extends AbstractAction {

	private MidiActionPanel panel;

	CaptureToggleAction(MidiActionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) 
	{
		panel.getCaptureCheckBox().setSelected(!panel.getCaptureCheckBox().isSelected());
		panel.syncCaptureState();
	}
}
