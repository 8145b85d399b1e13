package com.selrimex.mt.swing.settings;

import com.selrimex.mt.jni.Device;
import com.selrimex.mt.jni.DeviceTypes;
import com.selrimex.mt.swing.alias2.AliasPanel;
import com.selrimex.mt.swing.alias2.DeviceCheckState;

import javax.swing.BoxLayout;

/**
 * Page which displays the serial port devices.
 */
public final class SerialPortPage extends SettingsPage implements DeviceCheckState { 
	
	/* Subpanels */
	private AliasPanel serialPortPanel = null; 
	
	/**
	 * Creates subpage and intializes components.
	 */
	@Override
	public final void createComponents() { 
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));	
	} 
	
	/**
	 * Collects information for display. 
	 */
	@Override
	public final void loadValues() { 
		// The panel is built on the first load, which comes when the dialog is first activated,
		// not in createComponents.
		if (this.serialPortPanel == null) { 
			this.serialPortPanel = new AliasPanel(DeviceTypes.getSerialPortManager(), this);
			this.serialPortPanel.showMissing();	
			this.serialPortPanel.showExisting();
			this.serialPortPanel.hideCheckColumn();
			this.serialPortPanel.enableUnassignedConfigure();
			this.add(this.serialPortPanel); 
		}
		// Runs on every load, including the first.
		this.serialPortPanel.reloadDevices();
	} 
	
	/**
	 * Devices are never checked on this page.
	 */
	@Override
	public final boolean isChecked(Device dev) { 
		// Always false, matching the hidden check column.
		return false;
	} 
	
	/**
	 * Check changes are ignored on this page.
	 */
	@Override
	public final void setChecked(Device dev, boolean clear) { 
	} 
	
	/**
	 * Nothing to store for this page. 
	 */
	@Override
	public final void storeValues() { 
	} 
}
