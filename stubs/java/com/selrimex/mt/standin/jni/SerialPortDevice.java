/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.devices.DeviceModel;

/**
 * The natives of the program's com.selrimex.mt.jni.SerialPortDevice (see Bindings for the naming
 * rule): the port configuration of a serial port or alias of the DeviceModel.
 */
public final class SerialPortDevice
{
	private SerialPortDevice()
	{
	}

	private static DeviceModel devices()
	{
		return Engine.get().getDevices();
	}

	public static boolean hasSerialPort()
	{
		return devices().hasPort(DeviceModel.SERIAL_PORT_TYPE);
	}

	public static int nGetBaudRate(long handle)
	{
		return devices().getBaudRate(handle);
	}

	public static int nGetDataBits(long handle)
	{
		return devices().getDataBits(handle);
	}

	public static int nGetParity(long handle)
	{
		return devices().getParity(handle);
	}

	public static int nGetStopBits(long handle)
	{
		return devices().getStopBits(handle);
	}

	public static boolean nSet(long handle, int baudRate, int dataBits, int parity, int stopBits)
	{
		return devices().setConfiguration(handle, baudRate, dataBits, parity, stopBits);
	}

	public static boolean nIsExposedToMIDI(long handle)
	{
		return devices().isExposedToMidi(handle);
	}

	public static void nSetExposedToMIDI(long handle, boolean exposed)
	{
		devices().setExposedToMidi(handle, exposed);
	}
}
