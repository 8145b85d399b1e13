/*
 * Records the lead index of a translator selection, or -1 when it is empty. Once the selection
 * stops adjusting, it fires TRANSLATOR_SELECTED unless editor updates are turned off.
 */
package com.selrimex.mt.swing.alias2;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.UpdateEvent;

public final class TranslatorSelectionListener implements ListSelectionListener {

	private int selectedRow = -1;

	public TranslatorSelectionListener() {
	}

	@Override
	public final void valueChanged(ListSelectionEvent ev) {
		boolean adjusting = ev.getValueIsAdjusting();
		ListSelectionModel transSelModel = (ev != null) ? ((ListSelectionModel) ev
				.getSource())
				: null;
		if (transSelModel == null)
			return;

		// An emptied selection resets the row and fires no event.
		if (transSelModel.isSelectionEmpty()) {
			selectedRow = -1;
			return;
		}

		selectedRow = transSelModel.getLeadSelectionIndex();

		// Updates are disabled while removeAllRows runs, so no event fires during it.
		if (!adjusting
				&& selectedRow >= 0
				&& EditorStateManager.getInstance().isUpdatesEnabled())
			EditorStateManager.getInstance().fireUpdate(
					UpdateEvent.TRANSLATOR_SELECTED);
	}

	public final int getSelectedRow() {
		return selectedRow;
	}

}
