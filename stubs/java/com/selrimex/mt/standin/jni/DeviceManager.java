/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.devices.DeviceModel;

/**
 * The natives of the program's com.selrimex.mt.jni.DeviceManager (see Bindings for the naming
 * rule): the devices of one device type of the DeviceModel.
 */
public final class DeviceManager
{
	private DeviceManager()
	{
	}

	private static DeviceModel devices()
	{
		return Engine.get().getDevices();
	}

	public static String nGetTypeName(long handle)
	{
		return devices().getTypeName(handle);
	}

	public static long nGetDevice(long handle, int index)
	{
		return devices().getDevice(handle, index);
	}

	public static int nGetCount(long handle)
	{
		return devices().getCount(handle);
	}

	public static long nCreateAlias(long handle, String name)
	{
		return devices().createAlias(handle, name);
	}
}
