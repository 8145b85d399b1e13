package com.selrimex.mt.swing.alias2;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that keeps selections below the row count of its owner
 * table, so the placeholder row cannot be selected.
 */
final class RowLimitSelectionModel extends DefaultListSelectionModel {

	public PlaceholderRowTable owner;

	@Override
	public final void setSelectionInterval(int start, int end) {
		if (owner != null) {
			int rows = owner.rowCount();
			// Indices at or past the real-row count are clamped to the last real row. With 5 real
			// rows, an end of 7 becomes 4. With no real rows, both ends become -1.
			if (start >= rows)
				start = rows - 1;
			if (end >= rows)
				end = rows - 1;
		}
		super.setSelectionInterval(start, end);
	}

}
