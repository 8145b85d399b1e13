package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class PortSelectionListener implements ListSelectionListener {
    /**
     * Lead index of the last selection, or -1 when the selection is empty.
     */
    private int selectedRow = -1;
    /**
     * Highest selected index, or -1 when the selection is empty.
     */
    private int lastSelectedIndex = -1;
    
    
    // //////////////////////// Override: ListSelectionListener ///////////////////////////

    /**
     * Overriden from ListSelectionListener. Stores the lead and the maximum selection
     * index of the received {@link ListSelectionModel}.
     *
     * If the selection is not empty and the event is not an adjusting one, the
     * preset at the lead index is loaded and the controller is refreshed.
     */
    public final void valueChanged(final ListSelectionEvent pEvt) {
        final boolean isAdjusting = pEvt.getValueIsAdjusting();
        final ListSelectionModel aSelModel = (ListSelectionModel) pEvt.getSource();
        if (aSelModel.isSelectionEmpty()) {
            // clear selection indices
            selectedRow = -1;
            lastSelectedIndex = -1;
            Constants.logDebug(getClass(), " <none>");
        }
        else {
            selectedRow = aSelModel.getLeadSelectionIndex();
            lastSelectedIndex = aSelModel.getMaxSelectionIndex();
            Constants.logDebug(getClass(), "Index = " + selectedRow);
            
            // Adjusting events, such as during a drag, only record indices. The preset is loaded
            // once the selection settles.
            if (!isAdjusting && selectedRow >= 0) {
                // The row index is used directly as the preset index.
                TranslatorTable.getInstance().reloadPreset(selectedRow, false, -1);
                TranslatorController.getInstance().refresh();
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
