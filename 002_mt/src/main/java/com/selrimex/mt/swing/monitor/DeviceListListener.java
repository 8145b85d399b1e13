/*
 * DeviceListCache calls this after a triggered refresh, first with false and then with true.
 */
package com.selrimex.mt.swing.monitor;

public interface DeviceListListener {
	void notifyChanged(boolean doSetDevices);
}
