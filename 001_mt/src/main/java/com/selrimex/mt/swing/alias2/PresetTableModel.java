/*
 * Row storage for the preset table, with only the name column editable. Column 0 reports Boolean,
 * and every other column reports String.
 */
package com.selrimex.mt.swing.alias2;

import javax.swing.table.DefaultTableModel;

public final class PresetTableModel
	extends DefaultTableModel {


	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return (columnIndex == 1) ? true : false;
	}


	@Override
	public final Class getColumnClass(int column) {
		return (column == 0) ? Boolean.class : String.class;
	}
}
