/*
 * Callback given to DeviceTableModel for reading and writing each device's checked flag.
 */
package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.Device;

public interface DeviceCheckState {

	public boolean isChecked(Device device);

	public void setChecked(Device device, boolean checked);

}
