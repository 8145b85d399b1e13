package com.selrimex.mt.swing.alias2;

/**
 * Queued by deviceUpdated on the event dispatch thread. It reloads the whole device list.
 */
final class DeviceRefreshTask
	implements Runnable {

	/**
	 * Saves a reference to the device table model instance.
	 */
	DeviceRefreshTask(final DeviceTableModel model) {
		super();
		this.model = model;
	}


	@Override
	public final void run() {
		model.reloadDevices();
	}


	private DeviceTableModel model;
}
