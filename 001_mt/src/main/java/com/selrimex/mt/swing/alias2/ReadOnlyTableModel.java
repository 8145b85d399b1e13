package com.selrimex.mt.swing.alias2;

import javax.swing.table.DefaultTableModel;

/**
 * A DefaultTableModel whose cells are read-only and whose column classes are
 * taken from the values in the first row.
 */
public final class ReadOnlyTableModel extends DefaultTableModel {
	@Override
	public final boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	public final Class getColumnClass(int column) {
		// Needs a row 0 with a non-null value in every column. Otherwise getValueAt or getClass
		// throws.
		return getValueAt(0, column).getClass();
	}
}
