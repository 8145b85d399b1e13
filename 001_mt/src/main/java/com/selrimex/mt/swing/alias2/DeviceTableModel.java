package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceManager;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.listeners.DeviceListener;
import com.selrimex.mt.swing.listeners.EventDispatcher;

import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Lists devices in three columns: 0 is the check box, 1 the port name, 2 the state. The check
 * state lives in the DeviceCheckState presenter, not in this model. The device list is only ever
 * replaced as a whole under this object's monitor, and readers work on a snapshot of the
 * reference.
 */
public final class DeviceTableModel
	extends AbstractTableModel
	implements DeviceListener {

	/**
	 * Creates the model and subscribes it to device updates.
	 * @param deviceManager   the DeviceManager supplying the device list
	 */
	public DeviceTableModel(final DeviceManager deviceManager, final DeviceCheckState presenter) {
		super();
		this.deviceManager = deviceManager;
		this.presenter = presenter;
		// Subscribes at construction, so device events arrive even before a table attaches a
		// listener.
		EventDispatcher.getInstance().addDeviceUpdateListener(this);
	}


	public final void showExisting() {
		showExisting = true;
	}


	public final void showMissing() {
		showMissing = true;
	}


	public final void restrictToAliases() {
		allEditable = false;
	}


	public final void lockEditing() {
		editable = false;
	}


	public final boolean isEditable() {
		return editable;
	}


	/**
	 * The device query runs outside the lock. Only the swap of the list reference is synchronized.
	 */
	public final void reloadDevices() {

		final List devices = deviceManager.getDevices(showExisting, showMissing, true, true);
		boolean differentSize = false;
		synchronized (this) {
			// -1 marks "no list yet", so the first load always counts as a size change, even when
			// it returns an empty list (0 != -1).
			final int oldSize = (this.devices != null) ? this.devices.size() : -1;
			final int newSize = devices.size();
			differentSize = oldSize != newSize;
			this.devices = devices;
		}
		// A changed row count needs a full data-changed event. With the same count, the rows are
		// only repainted in place.
		if (differentSize) {
			fireTableDataChanged();
		} else {
			fireTableRowsUpdated(0, getRowCount());
		}
	}

	/**
	   * Finds the zero-based index of device in the device list being presented by
	   * this table model.
	   * @param device the Device instance of which to find the corresponding row
	   * in this table model's record set.
	   * @return the row number of *device*, or -1 if not found in the current
	   * record set.
	   */
	public final int indexOfDevice(Device device) {

		// The list is never modified inside this class, only replaced, so a snapshot of the
		// reference stays consistent.
		List devices;
		synchronized (this) {
			devices = this.devices;
		}
		// Matching uses Device.equals.
		return ((devices == null) || (device == null)) ? -1 : devices.indexOf(device);
	}


	@Override
	public final void addTableModelListener(TableModelListener listener) {
		super.addTableModelListener(listener);
		// Registers with the dispatcher while any table listener exists. The pairing in
		// removeTableModelListener unsubscribes when the last listener leaves.
		if (listenerList.getListenerCount() > 0) {
			EventDispatcher.getInstance().addDeviceUpdateListener(this);
			Constants.logDebug(getClass(), "Device Table subscribed to listener");
		}
	}


	@Override
	public final void removeTableModelListener(TableModelListener listener) {
		super.removeTableModelListener(listener);
		if (listenerList.getListenerCount() == 0) {
			EventDispatcher.getInstance().removeDeviceUpdateListener(this);
			Constants.logDebug(getClass(), "Device Table unsubscribed to listener");
		}
	}


	@Override
	public final Class getColumnClass(int column) {
		// Boolean for column 0 makes JTable render and edit it as a check box.
		return (column == 0) ? Boolean.class : Object.class;
	}


	@Override
	public final String getColumnName(int column) {
		// Column 0, the check box column, has an empty header.
		if (column == 1) {
			return "Serial Port";
		} else if (column == 2) {
			return "State";
		} else {
			return "";
		}
	}


	@Override
	public final int getColumnCount() {
		return 3;
	}


	@Override
	public final synchronized int getRowCount() {
		return (devices == null) ? 0 : devices.size();
	}

	/**
	 * @return number of device aliases in this table.
	 */
	public final int countAliases() {
		int aliases = 0;
		// Unsynchronized read. The local reference keeps the iteration on one list even if
		// reloadDevices swaps in a new one.
		final List devices = this.devices; // local copy of the shared list
		if (devices != null) {
			for (Iterator i = devices.iterator(); i.hasNext();) {
				if (((Device)(i.next())).isAlias()) {
					++aliases;
				}
			}
		}
		return aliases;
	}


	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {

		// Only the check box column is editable. lockEditing disables it entirely, and
		// restrictToAliases limits it to alias rows.
		if (columnIndex > 0) {
			return false;
		}
		if (!editable) {
			return false;
		}
		return allEditable ? true : isAliasRow(rowIndex);
	}


	/**
	 * @code true if row *row* contains an alias.
	 */
	public final boolean isAliasRow(int row) {

		// A null list or an out-of-range row yields false rather than an exception.
		return (((devices != null) && (row >= 0) && (row < devices.size()))
			&& (((Device)devices.get(row)).isAlias()))
			? true : false;
	}


	public final boolean isRowExisting(int row) {

		return (((devices != null) && (row >= 0) && (row < devices.size()))
			&& (((Device)devices.get(row)).exists()))
			? true : false;
	}


	private boolean isDeviceChecked(Device device) {

		if (presenter != null) {
			return presenter.isChecked(device);
		} else {
			return false;
		}
	}


	/**
	 * Sets *row* to the inverse of its current checked state.
	 * @param row index of row to toggle
	 */
	public final void toggleRow(int row) {

		List devices;
		// A negative or out-of-range row is ignored.
		if (((devices = this.devices) == null) || (row < 0) || (row >= devices.size())) {
			return;
		}
		setRowChecked(row, !isDeviceChecked((Device)(devices.get(row))));
	}


	private synchronized void setRowChecked(int row, boolean checked) {

		List devices;
		if (((devices = this.devices) == null) || (row >= devices.size())) {
			return;
		}
		Device device = (Device)(devices.get(row));
		// Notifies only on an actual change, so setting the same value twice fires nothing.
		if (checked != isDeviceChecked(device)) {
			if (presenter != null) {
				presenter.setChecked(device, checked);
			}
			fireTableCellUpdated(row, 0);
		}
	}


	@Override
	public final void setValueAt(Object value, int rowIndex, int columnIndex) {

		// Non-Boolean values and other columns are ignored.
		if ((columnIndex == 0) && (value instanceof Boolean)) {
			setRowChecked(rowIndex, ((Boolean)value).booleanValue());
		}
	}


	@Override
	public final synchronized Object getValueAt(int rowIndex, int columnIndex) {

		List devices;
		// The method is already synchronized, and this re-enters the same monitor.
		synchronized (this) {
			devices = this.devices;
		}

		if ((devices != null) && (rowIndex < devices.size())) {
			final Device device = (Device)(devices.get(rowIndex));
			switch (columnIndex) {
				case 0:
					return isDeviceChecked(device);
				case 1:
					String name = device.toString();
					// For an alias "A" assigned to device "B", this shows "A -> B". An empty
					// assigned name shows just "A".
					if (device.isAlias()) {
						final String deviceName = device.getAssignedDeviceName();
						if (!deviceName.isEmpty()) {
							name += " -> " + deviceName;
						}
					}
					return name;
				case 2:
					return device.getStateString();
			}
		}
		// Rows past the end, for example while a shorter list is loading, get false or "" so
		// renderers never see null.
		return (columnIndex == 0) ? false : "";
	}


	public final void refreshRow(int row, boolean refreshDevice) {

		List devices;
		synchronized (this) {
			devices = this.devices;
		}

		if ((row < 0) || (devices == null) || (row >= devices.size())) {
			return;
		}
		// When refreshDevice is set, the device state is reread before all three cells repaint.
		if (refreshDevice) {
			((Device)(devices.get(row))).update();
		}
		fireTableCellUpdated(row, 0);
		fireTableCellUpdated(row, 1);
		fireTableCellUpdated(row, 2);
	}


	public final Device getDeviceAt(int row) {

		List devices;
		synchronized (this) {
			devices = this.devices;
		}
		// Returns null for a negative or out-of-range row, or when no list is loaded.
		return ((row >= 0) && (devices != null) && (row < devices.size()))
			? (Device)(devices.get(row)) : null;
	}


	@Override
	public final void deviceUpdated() {
		Constants.logDebug(getClass(), "Device list changed.");
		// The reload and its table events are deferred to the Swing event dispatch thread,
		// whichever thread delivers the notification.
		SwingUtilities.invokeLater(new DeviceRefreshTask(this));
	}


	@Override
	public final void deviceStateChanged(final Device device) {
		Constants.logDebug(getClass(), "Device state changed.");
		SwingUtilities.invokeLater(new DeviceStateTask(this, device));
	}


	/**
	 * devices stays null until the first reload, and every reader treats null as empty.
	 */
	private DeviceManager deviceManager;
	/**
	 * A list of the Device objects being presented by this table model.
	 */
	List devices;
	/**
	 * @code true if existing devices are to be shown in the table.
	 */
	private boolean showExisting = true;
	/**
	 * @code true if missing devices are to be shown in the table.
	 */
	private boolean showMissing = true;;
	/**
	 * @code true if non-aliased device rows are editable (default).
	 */
	private boolean allEditable = true;
	/**
	 * @code true if all table rows are editable (default).
	 */
	private boolean editable = true;
	private DeviceCheckState presenter;
}
