/*
 * Callback interface that reports a serial port name and the type of action on it.
 */
package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.jni.SerialPortAction;

public interface SerialPortListener {

	public void onSerialPortAction(String name, SerialPortAction.Type type);

}
