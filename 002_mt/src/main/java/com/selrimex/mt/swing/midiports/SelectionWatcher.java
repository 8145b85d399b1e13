/*
 * Tracks the lead and highest selected index of a ListSelectionModel and, once a non-empty
 * selection settles, refreshes the translator controller, but only while that controller is
 * unlocked.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorController;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SelectionWatcher implements ListSelectionListener {
    private int selectedRow = -1;
    private int lastSelectedIndex = -1;
    
    
    // //////////////////////// Override: ListSelectionListener ///////////////////////////

    public final void valueChanged(final ListSelectionEvent pEvt) {
        final boolean isAdjusting = pEvt.getValueIsAdjusting();
        final ListSelectionModel aSelModel = (ListSelectionModel) pEvt.getSource();
        if (aSelModel.isSelectionEmpty()) {
            // clear selection indices
            selectedRow = -1;
            // Both indices fall back to -1, meaning no row is selected.
            lastSelectedIndex = -1;
            Constants.logDebug(getClass(), " <none>");
        }
        else {
            selectedRow = aSelModel.getLeadSelectionIndex();
            // The lead index is the row touched last, and max is the highest selected row:
            // shift-selecting from row 5 up to row 2 gives a lead of 2 and a max of 5.
            lastSelectedIndex = aSelModel.getMaxSelectionIndex();
            Constants.logDebug(getClass(), "Index = " + selectedRow);
            
            // Adjusting events, such as those sent during a drag, update the indices but skip the
            // refresh, which runs only on the final event.
            if (!isAdjusting && selectedRow >= 0) {
            	if (TranslatorController.getInstance().isUnlocked() ) {
                TranslatorController.getInstance().refresh();
            	}
            }
        }
    }

    public final int getSelectedRow() {
        return selectedRow;
    }
    
    public final int getLastSelectedIndex() {
    	return lastSelectedIndex;
    }
}
