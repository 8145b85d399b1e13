/*
 * Never allows edits and takes each column's class from its row-0 value, so row 0 must exist and
 * hold non-null values.
 */
package com.selrimex.mt.swing.midiports;

import javax.swing.table.DefaultTableModel;

public final class ReadOnlyTableModel extends DefaultTableModel {
	
	@Override
	public final boolean isCellEditable(final int pRow, final int pColumn) {
		return false;
	}


	@Override
	public final Class<?> getColumnClass(final int pColumnIndex) {
        return getValueAt(0, pColumnIndex).getClass();
	}

}
