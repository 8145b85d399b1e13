/*
 * Notified after a device manager updates, or after one device changes state.
 */
package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.jni.Device;

public interface DeviceListener {
	void deviceUpdated();
	void deviceStateChanged(Device device);
}
