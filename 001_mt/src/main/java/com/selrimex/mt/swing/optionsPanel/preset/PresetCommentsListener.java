/*
 * Writes the whole comments text of a preset back to native storage after every document change.
 * All three callbacks do the same work: while editor updates are enabled and a preset is selected,
 * they store the trimmed text of the panel's comments area for that preset and mark the editor
 * changed.
 */
package com.selrimex.mt.swing.optionsPanel.preset;

import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class PresetCommentsListener implements DocumentListener {
	private PresetPropertiesPanel panel;

	PresetCommentsListener(PresetPropertiesPanel panel) {
		this.panel = panel;
	}

	public final void changedUpdate(DocumentEvent de) {
		if (EditorStateManager.getInstance().isUpdatesEnabled()) {
			TranslatorSelection selection = TranslatorSelection.getInstance();
			if (selection.hasPresetSelection()) {
				// Because of trimming, leading and trailing whitespace is never stored; for
				// example, "  note \n" is saved as "note".
				PresetJNI.setComments(selection.getPresetIndex(), panel.commentsArea.getText().trim());
				EditorStateManager.getInstance().markChanged();
			}
		}
	}

	public final void insertUpdate(DocumentEvent de) {
		if (EditorStateManager.getInstance().isUpdatesEnabled()) {
			TranslatorSelection selection = TranslatorSelection.getInstance();
			if (selection.hasPresetSelection()) {
				PresetJNI.setComments(selection.getPresetIndex(), panel.commentsArea.getText().trim());
				EditorStateManager.getInstance().markChanged();
			}
		}
	}

	public final void removeUpdate(DocumentEvent de){
		if (EditorStateManager.getInstance().isUpdatesEnabled()) {
			TranslatorSelection selection = TranslatorSelection.getInstance();
			if (selection.hasPresetSelection()) {
				PresetJNI.setComments(selection.getPresetIndex(), panel.commentsArea.getText().trim());
				EditorStateManager.getInstance().markChanged();
			}
		}
	}
}
