/*
 * Enter key action on the capture list: it writes the selected captured message into the
 * translator, then hides the list and stops capture.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAndCloseAction extends AbstractAction
{
	
	private MidiActionPanel panel;

	SelectAndCloseAction(MidiActionPanel panel) 
	{
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) 
	{
		panel.applySelection();
		panel.stopAndHideCapture2();
		
	}	
}
