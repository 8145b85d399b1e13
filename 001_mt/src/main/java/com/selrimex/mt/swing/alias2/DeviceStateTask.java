package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.Device;

/**
 * Queued by deviceStateChanged on the event dispatch thread. It repaints the row of the one
 * device whose state changed; the dispatcher has already updated the device.
 */
final class DeviceStateTask
	implements Runnable {

	DeviceStateTask(final DeviceTableModel model, final Device device) {
		super();
		this.model = model;
		this.device = device;
	}


	@Override
	public final void run() {
		model.refreshRow(model.indexOfDevice(device), false);
	}


	private DeviceTableModel model;

	private Device device;
}
