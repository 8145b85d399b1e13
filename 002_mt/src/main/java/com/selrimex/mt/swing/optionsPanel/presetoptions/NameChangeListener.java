/*
 * Each of the three document callbacks runs the same steps. When the controller is unlocked and a
 * preset is selected, it writes the full field text as the preset name to MTHighLevel, updates the
 * PresetTable row, and adds the controller as a listener of the session's preset table.
 */
package com.selrimex.mt.swing.optionsPanel.presetoptions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.midiports.PresetTable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Renames the selected preset whenever the name field of the
 * general panel changes.
 * 
 */
final class NameChangeListener implements DocumentListener {

	private GeneralPanel panel;
	
	/**
	 * @param panel the panel whose name field is watched
	 */
	NameChangeListener(GeneralPanel panel) {
		this.panel = panel;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// While isUnlocked() is false, as during GeneralPanel's refresh, changes to the field are
		// not written back.
		if (!TranslatorController.getInstance().isUnlocked())
			return;

		final TranslatorSelection selection = TranslatorSelection.getInstance();
		if (selection.hasPresetSelection()) {
			MTHighLevel.renamePreset( selection.getPresetIndex(), panel.getNameField().getText() );
			TranslatorController.getInstance().setEnabled(true);
			PresetTable.getInstance().setPresetName( selection.getPresetIndex(), panel.getNameField().getText() );
			MidiTranslator.getMainFrame().getSession().getPresets().getPresetTable().addListener(TranslatorController.getInstance());
		}		
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (!TranslatorController.getInstance().isUnlocked())
			return;

		final TranslatorSelection selection = TranslatorSelection.getInstance();
		if (selection.hasPresetSelection()) {
			// The whole current text is sent on every change, so typing "Bass" renames the preset
			// four times: to "B", "Ba", "Bas" and "Bass".
			MTHighLevel.renamePreset( selection.getPresetIndex(), panel.getNameField().getText() );
			TranslatorController.getInstance().setEnabled(true);
			PresetTable.getInstance().setPresetName( selection.getPresetIndex(), panel.getNameField().getText() );
			MidiTranslator.getMainFrame().getSession().getPresets().getPresetTable().addListener(TranslatorController.getInstance());
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (!TranslatorController.getInstance().isUnlocked())
			return;

		final TranslatorSelection selection = TranslatorSelection.getInstance();
		if (selection.hasPresetSelection()) {
			// Deleting all the text renames the preset to an empty string; no check for empty
			// names is made here.
			MTHighLevel.renamePreset(selection.getPresetIndex(),  panel.getNameField().getText() );
			TranslatorController.getInstance().setEnabled(true);
			PresetTable.getInstance().setPresetName( selection.getPresetIndex(), panel.getNameField().getText() );
			MidiTranslator.getMainFrame().getSession().getPresets().getPresetTable().addListener(TranslatorController.getInstance());
		}
	}
}
