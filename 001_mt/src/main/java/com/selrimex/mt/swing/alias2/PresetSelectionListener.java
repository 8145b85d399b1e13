package com.selrimex.mt.swing.alias2;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.UpdateEvent;

/**
 * Keeps track of the selected preset row. When the selection has settled it
 * fires PRESET_SELECTED and reloads the translator table for that preset.
 */
public final class PresetSelectionListener implements ListSelectionListener {

	private int selectedRow = -1;

	public PresetSelectionListener() {
	}

	@Override
	public final void valueChanged(ListSelectionEvent ev) {

		// A null event leaves the selection unchanged and fires nothing.
		boolean adjusting = (ev != null) ? ev.getValueIsAdjusting() : false;

		ListSelectionModel presetSelModel = (ev != null) ? ((ListSelectionModel) ev
				.getSource())
				: null;
		if (presetSelModel == null)
			return;

		// The row is tracked even while the selection is adjusting, so getSelectedRow follows a
		// drag.
		if (presetSelModel.isSelectionEmpty())
			selectedRow = -1;
		else
			selectedRow = presetSelModel.getLeadSelectionIndex();

		// only notify and reload once the selection has stopped adjusting
		if (!adjusting) {
			EditorStateManager.getInstance().fireUpdate(
					UpdateEvent.PRESET_SELECTED);
            // -1 is passed when nothing is selected.
            TranslatorTable.getInstance().reloadPreset(selectedRow, false, -1);
		}

	}

	/**
	 * @return the currently selected preset row
	 */
	public final int getSelectedRow() {
		return selectedRow;
	}

}
