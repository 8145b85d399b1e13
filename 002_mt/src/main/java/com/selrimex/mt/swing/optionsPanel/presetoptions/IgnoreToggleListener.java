/*
 * Writes the ignore check box state into the native data for the selected preset, then calls
 * setEnabled(true) on the controller. Clicks made while no preset is selected change nothing.
 */
package com.selrimex.mt.swing.optionsPanel.presetoptions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IgnoreToggleListener implements ActionListener {
	private GeneralPanel panel;
	
	IgnoreToggleListener(GeneralPanel panel) {
		super();
		this.panel = panel;
	}

	public final void actionPerformed( final ActionEvent e) {

		final TranslatorSelection selection = TranslatorSelection.getInstance();
		
		if( selection.hasPresetSelection() ) {
			MTHighLevel.SetAlwaysActivePresetSwitchIgnore( selection.getPresetIndex(), panel.getIgnoreCheckBox().isSelected() ); 
			TranslatorController.getInstance().setEnabled( true );
		}

	}
}
