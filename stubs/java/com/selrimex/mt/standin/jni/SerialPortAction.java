/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.devices.DeviceModel;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.SerialPortAction (see Bindings for the naming
 * rule): a serial port trigger or action: its data text in one of three formats (0 ASCII,
 * 1 numbers, 2 hexadecimal, as the program's SerialPortAction.Type numbers them; DeviceModel.parse
 * reads them), a description and the serial port (alias) it names (fields of DeviceModel). The
 * devices are the stand-in's (DeviceModel): one loopback serial port, so the test of an action
 * arrives at a capture running on the same port.
 * <p>
 * The handle of a translator whose action is of another type is 0 (the program then creates the
 * action).
 */
public final class SerialPortAction
{
	public static final String DESCRIPTION = "description";

	private SerialPortAction()
	{
	}

	private static DeviceModel devices()
	{
		return Engine.get().getDevices();
	}

	private static ActionData serial(long handle)
	{
		return Actions.get(handle, TTransType.ttSerialPort);
	}

	public static long nInit(int preset, int translator, boolean incoming)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(Actions.handle(preset, translator, incoming), TTransType.ttSerialPort);
			return a == null ? 0 : a.getHandle();
		}
	}

	/** Makes the translator's trigger or action a serial port one (if it isn't) and returns its handle. */
	public static long nCreate(int preset, int translator, boolean incoming)
	{
		synchronized (Actions.lock())
		{
			return Actions.translator(preset, translator) == null ? 0
				: Actions.ofType(preset, translator, incoming, TTransType.ttSerialPort).getHandle();
		}
	}

	public static int nGetType(long handle)
	{
		synchronized (Actions.lock())
		{
			int type = Actions.num(serial(handle), DeviceModel.ACTION_DATA_TYPE, 0);
			return type >= 0 && type <= 2 ? type : 0;
		}
	}

	public static String nGetDataString(long handle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(serial(handle), DeviceModel.ACTION_DATA);
		}
	}

	/** Stores the data and its format; returns "" or, for data that doesn't parse, the error (nothing stored). */
	public static String nSetDataString(long handle, String data, int type)
	{
		String text = data == null ? "" : data;
		try
		{
			DeviceModel.parse(text, type);
		}
		catch (IllegalArgumentException e)
		{
			return e.getMessage();
		}
		synchronized (Actions.lock())
		{
			ActionData a = serial(handle);
			if (a == null)
				return "Action not found.";
			a.put(DeviceModel.ACTION_DATA, text);
			a.put(DeviceModel.ACTION_DATA_TYPE, Integer.toString(type));
			return "";
		}
	}

	public static String nGetDescription(long handle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(serial(handle), DESCRIPTION);
		}
	}

	public static void nSetDescription(long handle, String description)
	{
		synchronized (Actions.lock())
		{
			ActionData a = serial(handle);
			if (a == null)
				return;
			if (description == null || description.isEmpty())
				a.getFields().remove(DESCRIPTION);
			else
				a.put(DESCRIPTION, description);
		}
	}

	/** The handle of the port or alias the action names; 0 if it names none or one that isn't there. */
	public static long nGetDevice(long handle)
	{
		String name;
		synchronized (Actions.lock())
		{
			name = Actions.str(serial(handle), DeviceModel.ACTION_DEVICE);
		}
		DeviceModel.Device d = name.isEmpty() ? null : devices().find(DeviceModel.SERIAL_PORT_TYPE, name);
		return d == null ? 0 : d.getHandle();
	}

	/** Names the device (0: none) in the action; false if there is no such action or device. */
	public static boolean nSetDevice(long handle, long deviceHandle)
	{
		String name = deviceHandle == 0 ? "" : devices().getName(deviceHandle);
		if (name == null || (deviceHandle != 0 && name.isEmpty()))
			return false;
		String old;
		synchronized (Actions.lock())
		{
			ActionData a = serial(handle);
			if (a == null)
				return false;
			old = Actions.str(a, DeviceModel.ACTION_DEVICE);
			if (name.isEmpty())
				a.getFields().remove(DeviceModel.ACTION_DEVICE);
			else
				a.put(DeviceModel.ACTION_DEVICE, name);
		}
		devices().usageChanged(old, name);
		return true;
	}

	public static boolean nIsDeviceSet(long handle)
	{
		synchronized (Actions.lock())
		{
			return !Actions.str(serial(handle), DeviceModel.ACTION_DEVICE).isEmpty();
		}
	}

	/**
	 * Sends the action's data on its port (the engine log says so); an error text in the engine
	 * log if it has no port or its data doesn't parse.
	 */
	public static void nTestExecute(long handle)
	{
		String data;
		int type;
		synchronized (Actions.lock())
		{
			ActionData a = serial(handle);
			if (a == null)
				return;
			data = Actions.str(a, DeviceModel.ACTION_DATA);
			type = Actions.num(a, DeviceModel.ACTION_DATA_TYPE, 0);
		}
		long device = nGetDevice(handle);
		Events events = Engine.get().getEvents();
		try
		{
			byte[] bytes = DeviceModel.parse(data, type);
			if (device == 0 || !devices().send(device, bytes))
				events.log(Events.LOG_ENGINE, "Serial port test: the action has no serial port that is present.", 0, 0, 0);
			else
				events.log(Events.LOG_ENGINE, "Serial port test: sent " + DeviceModel.format(bytes, type) + " to " + devices().getName(device), 0, 0, 0);
		}
		catch (IllegalArgumentException e)
		{
			events.log(Events.LOG_ENGINE, "Serial port test: " + e.getMessage(), 0, 0, 0);
		}
	}

	public static void nStartCapture(long deviceHandle, int type)
	{
		devices().startCapture(deviceHandle, type);
	}

	public static void stopCapture()
	{
		devices().stopCapture();
	}
}
