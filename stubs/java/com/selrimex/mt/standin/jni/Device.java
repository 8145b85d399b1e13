/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.devices.DeviceModel;

/**
 * The natives of the program's com.selrimex.mt.jni.Device (see Bindings for the naming rule): a
 * port or alias of the DeviceModel, by handle.
 */
public final class Device
{
	private Device()
	{
	}

	private static DeviceModel devices()
	{
		return Engine.get().getDevices();
	}

	public static int nGetDeviceType(long handle)
	{
		return devices().getType(handle);
	}

	public static String nGetName(long handle)
	{
		return devices().getName(handle);
	}

	public static boolean nSetName(long handle, String name)
	{
		return devices().setName(handle, name);
	}

	public static String nGetStateString(long handle)
	{
		return devices().getStateString(handle);
	}

	public static boolean nIsAlias(long handle)
	{
		return devices().isAlias(handle);
	}

	public static boolean nExists(long handle)
	{
		return devices().exists(handle);
	}

	public static boolean nIsOpen(long handle)
	{
		return devices().isOpen(handle);
	}

	public static boolean nIsUsedInProject(long handle)
	{
		return devices().isUsedInProject(handle);
	}

	public static long nGetAssignedDevice(long handle)
	{
		return devices().getAssignedDevice(handle);
	}

	public static String nGetAssignedDeviceName(long handle)
	{
		return devices().getAssignedDeviceName(handle);
	}

	public static boolean nSetAssignedDevice(long handle, long deviceHandle)
	{
		return devices().setAssignedDevice(handle, deviceHandle);
	}

	public static boolean nDelete(long handle)
	{
		return devices().delete(handle);
	}
}
