/*
 * Shows a DeviceTableModel in a single-selection table without grid lines and maps between table
 * rows and Device objects for AliasPanel. In column 1, alias rows are drawn in italics. Rows whose
 * device is not present are greyed out in every column except column 0. Column 0 is drawn disabled
 * on rows where that cell cannot be edited.
 */
package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceManager;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;

public final class DeviceTable extends SelectionTable implements MouseListener {

	private DeviceTableModel model;

	public DeviceTable(DeviceManager device, DeviceCheckState deviceCheckState) {

		// Passing null as the selection model lets JTable create its default one. The model is
		// then read back with getModel, so the typed field holds the same instance.
		super(new DeviceTableModel(device, deviceCheckState), null);

		this.model = (DeviceTableModel) getModel();

		setShowGrid(false);
		setShowVerticalLines(false);
		setShowHorizontalLines(false);
		// Null traversal keys make the table inherit its parent's focus keys instead of keeping
		// the set JTable installs.
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				null);
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				null);

		DefaultTableColumnModel columns = (DefaultTableColumnModel) getColumnModel();
		// Capping columns 0 and 2 leaves column 1 to take up the extra width when the table grows.
		columns.getColumn(0).setMaxWidth(20);
		columns.getColumn(2).setMaxWidth(60);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		addMouseListener(this);

		setToolTipText("<html>Check or uncheck to select the device.</html>");
	}

	public final DeviceTableModel getDeviceModel() {
		return model;
	}

	/**
	 * Devices the model cannot find (index -1) leave the selection as it was.
	 */
	public final void selectDevice(Device device) {
		int index = model.indexOfDevice(device);
		if (index >= 0) {
			getSelectionModel().setSelectionInterval(index, index);
		}
	}

	/**
	 * With no selection the row is -1, and it goes to getDeviceAt unchanged. AliasPanel checks the
	 * result for null.
	 */
	public final Device getSelectedDevice() {

		int row = getSelectedRow();

		return model.getDeviceAt(row);
	}

	@Override
	public final Component prepareRenderer(TableCellRenderer renderer, int row,
			int column) {

		Component component = super.prepareRenderer(renderer, row, column);

		if (column == 1 && model.isAliasRow(row)) {
			Font font = component.getFont();
			component.setFont(font.deriveFont(Font.ITALIC));
		}
		if (!model.isRowExisting(row) && column > 0) {
			component.setForeground(BomeTheme.disabledForeground);
		}

		// Columns 1 and up always render enabled. Column 0 renders enabled only where the model
		// allows editing that cell.
		component.setEnabled(column > 0 || model.isCellEditable(row, column));

		return component;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {

		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		Point point = e.getPoint();
		columnAtPoint(point);
		rowAtPoint(point);
		e.getClickCount();
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
	}

	@Override
	public final void mouseExited(MouseEvent e) {
	}

}
