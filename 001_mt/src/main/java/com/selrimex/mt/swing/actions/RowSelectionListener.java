/*
 * Callback for a row index; PopupMenuListener2 reports -1 off tables.
 */
package com.selrimex.mt.swing.actions;

public interface RowSelectionListener {
    void onRowSelected(int row);
}
