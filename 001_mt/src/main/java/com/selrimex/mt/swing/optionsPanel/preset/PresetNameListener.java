/*
 * Renames the selected preset from the text of the properties panel's name field after every
 * document change. All three callbacks do the same work: while editor updates are enabled and a
 * preset is selected, they pass the untrimmed field text to PresetJNI.renamePreset.
 */
package com.selrimex.mt.swing.optionsPanel.preset;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class PresetNameListener implements DocumentListener {
    private PresetPropertiesPanel panel;

    PresetNameListener(PresetPropertiesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void changedUpdate(DocumentEvent de) {
        // The updates check keeps text changes made by PresetPropertiesPanel.onUpdate, which runs
        // with updates disabled, from renaming the preset again.
        if(EditorStateManager.getInstance().isUpdatesEnabled()) {
            TranslatorSelection selection = TranslatorSelection.getInstance();
            if(selection.hasPresetSelection()) {
                // Only a true result marks the editor changed and fires
                // PRESET_RENAMED_FROM_PROPERTIES, which PresetTitleLabelPanel handles by
                // rebuilding its header; on false nothing more happens here and no error is shown.
                if(PresetJNI.renamePreset(selection.getPresetIndex(), panel.presetNameField.getText())) {
                    EditorStateManager.getInstance().markChanged();
                    EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_RENAMED_FROM_PROPERTIES);
                }
            }
        }
    }

    @Override
    public final void insertUpdate(DocumentEvent de) {
        if(EditorStateManager.getInstance().isUpdatesEnabled()) {
            TranslatorSelection selection = TranslatorSelection.getInstance();
            if(selection.hasPresetSelection()) {
                if(PresetJNI.renamePreset(selection.getPresetIndex(), panel.presetNameField.getText())) {
                    EditorStateManager.getInstance().markChanged();
                    EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_RENAMED_FROM_PROPERTIES);
                }
            }
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent de) {
        if(EditorStateManager.getInstance().isUpdatesEnabled()) {
            TranslatorSelection selection = TranslatorSelection.getInstance();
            if(selection.hasPresetSelection()) {
                if(PresetJNI.renamePreset(selection.getPresetIndex(), panel.presetNameField.getText())) {
                    EditorStateManager.getInstance().markChanged();    
                    EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_RENAMED_FROM_PROPERTIES);
                }
            }
        }
    }
}
