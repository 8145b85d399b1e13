/*
 * Keeps the header label in step with the selected preset, showing its index and name, or a
 * placeholder when no preset is selected.
 */
package com.selrimex.mt.swing.optionsPanel.preset;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.optionsPanel.HeaderPanel;

public final class PresetTitleLabelPanel extends HeaderPanel {

	@Override
	public final void onUpdate(UpdateEvent type) {
		if(type == UpdateEvent.PRESET_SELECTED
		|| type == UpdateEvent.EDITPANEL_CHANGED
		|| type == UpdateEvent.PRESET_DELETED
		|| type == UpdateEvent.PRESET_RENAMED_FROM_LIST
		|| type == UpdateEvent.PRESET_RENAMED_FROM_PROPERTIES) {
			// For any of the five listed events, the header is rebuilt only while the preset edit
			// panel is showing and a label exists.
			if(EditorStateManager.getInstance().getEditPanelType() == EditPanelType.PRESET && hasLabel()) {
				this.initContent();
			}
		}
	}

	@Override
	protected final void initContent() {
		TranslatorSelection selection = TranslatorSelection.getInstance();
		if(!selection.hasPresetSelection()) {
			this.getHeaderLabel().setText("(no Preset selected)");
		} else {
			String presetName = PresetJNI.getPresetName(selection.getPresetIndex());
			String preset="Preset ";
			// For example, preset index 2 named "Drums" gives "Preset 2: Drums".
			this.getHeaderLabel().setText(preset+selection.getPresetIndex()+": " + presetName);
		}
	}
}
