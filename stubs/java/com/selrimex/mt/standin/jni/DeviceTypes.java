/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.devices.DeviceModel;

/**
 * The natives of the program's com.selrimex.mt.jni.DeviceTypes (see Bindings for the naming
 * rule): the device managers of the DeviceModel.
 */
public final class DeviceTypes
{
	private DeviceTypes()
	{
	}

	public static long nGetDeviceManager(int type)
	{
		return Engine.get().getDevices().getManager(type);
	}
}
