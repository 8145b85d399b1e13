package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.swing.Marker;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Header of the port list.
 */
public final class PortTableHeader {

	private TableColumnModel columnModel;
	private JTableHeader header;
	/**
	 * Created on the first addListener call and null until then.
	 */
	private List listeners = null;

	// loads the east-resize cursor; the result is not kept
	static {
		Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	}

	/**
	 * Constructor
	 * 
	 * @param pHeaderStrings
	 *            an array of Strings, containing the Text of the column
	 *            headers
	 * 
	 */
	public PortTableHeader(final String pHeaderStrings[]) {
		// One column per string, in array order. These columns carry header values only.
		columnModel = new DefaultTableColumnModel();
		for (int i = 0; i < pHeaderStrings.length; i++) {
			final TableColumn newColumn = new TableColumn();
			newColumn.setHeaderValue(pHeaderStrings[i]);
			columnModel.addColumn(newColumn);
		}
		header = new JTableHeader();
		// The header is given an empty table of its own. Its column model is set on the next line.
		header.setTable(new JTable());
		header.setColumnModel(columnModel);
		// Users cannot drag column edges. Widths change only from code, see setSecondColumnWidth.
		header.setResizingAllowed(false);

	}

	/**
	 * Requires at least two columns, since getColumn throws for a missing index.
	 */
	public final void setSecondColumnWidth(final int pWidth) {
		final TableColumn newColumn = columnModel.getColumn(1);
		if (newColumn != null) {
			newColumn.setWidth(pWidth);
		}
	}


	public final void limitFirstColumn() {
		final TableColumn firstCol = columnModel.getColumn(0);
		if (firstCol != null) {
			// Same 20-pixel limit as the checkbox column of the tables below it.
			firstCol.setMaxWidth(20);
			firstCol.setResizable(false);
		}
	}

	/**
	 * Method to access the header.
	 * 
	 * @return the JTableHeader of the header.
	 */
	public final JTableHeader getHeader() {
		return header;
	}

	/**
	 * Adds a Marker to the list of watched markers, unless it is already there.
	 * 
	 * @param pMark
	 *            The Marker object to be added.
	 */
	public final synchronized void addListener(final Marker pMark) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// Duplicates are ignored, compared by equals.
		if (!listeners.contains(pMark)) {
			listeners.add(pMark);
		}
	}

}
