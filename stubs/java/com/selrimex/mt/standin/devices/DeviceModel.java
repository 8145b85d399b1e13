/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.devices;

import com.selrimex.mt.jni.TEventShows;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.NativeSettings;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.Translator;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The engine's generic devices (the program's DeviceTypes / DeviceManager / Device): device types
 * by FourCC code, each with a manager (its handle is the FourCC) that lists devices and device
 * aliases by long handles (never reused).
 * <p>
 * The stand-in has one device type, the serial port ('SerP'), with one port: the stand-in serial
 * port, a loopback port (what is sent on it is received on it again). Aliases are names the
 * project uses for a port; an alias may be assigned to the port or to none. Each port and alias
 * has a port configuration (baud rate, data bits, parity, stop bits, used as a MIDI device).
 * The aliases and configurations are settings (section of the settings file).
 * <p>
 * A serial port action names its device in its action field {@value #ACTION_DEVICE} (the alias
 * or port name), so the project file keeps it by name; renaming an alias renames it there.
 * <p>
 * Events, as reactions: DEVICELIST_CHANGED (event = FourCC) when aliases come or go,
 * DEVICESTATE_CHANGED (event = FourCC, reserved/reserved1 = the handle's high/low int) when a
 * device's assignment or open state changes.
 */
public final class DeviceModel implements NativeSettings.Part
{
	/** 'SerP' */
	public static final int SERIAL_PORT_TYPE = 0x53657250;
	public static final String SERIAL_PORT_TYPE_NAME = "Serial Port";
	public static final String STAND_IN_PORT_NAME = "Stand-in Serial Port";
	/** The field of a serial port action that names its device. */
	public static final String ACTION_DEVICE = "device";
	/** The fields of a serial port action with its data text and the text's format (SerialPortAction.Type order). */
	public static final String ACTION_DATA = "data";
	public static final String ACTION_DATA_TYPE = "type";

	public static final String DEVICELIST_CHANGED = "DEVICELIST_CHANGED";
	public static final String DEVICESTATE_CHANGED = "DEVICESTATE_CHANGED";

	private static final String KEY = "SerialPort.";

	/** A port or an alias. */
	public static final class Device
	{
		final long handle;
		final int type;
		final boolean alias;
		String name;
		/** Alias only: the name of the assigned port, "" for none. */
		String assigned = "";
		int baudRate = 9600;
		int dataBits = 8;
		int parity = 0;
		int stopBits = 0;
		boolean exposedToMidi = false;
		boolean open = false;

		Device(long handle, int type, boolean alias, String name)
		{
			this.handle = handle;
			this.type = type;
			this.alias = alias;
			this.name = name;
		}

		public long getHandle()
		{
			return handle;
		}

		public String getName()
		{
			return name;
		}

		public boolean isAlias()
		{
			return alias;
		}
	}

	private final List<Device> devices = new ArrayList<>();
	private long nextHandle = 1;

	public DeviceModel()
	{
		devices.add(new Device(nextHandle++, SERIAL_PORT_TYPE, false, STAND_IN_PORT_NAME));
	}

	private static Events events()
	{
		return Engine.get().getEvents();
	}

	private static void postListChanged(int type)
	{
		events().post(DEVICELIST_CHANGED, "", type);
	}

	private static void postStateChanged(Device d)
	{
		events().post(DEVICESTATE_CHANGED, "", d.type, (int) (d.handle >>> 32), (int) d.handle);
	}

	// ---------------------------------------------------------------------------------------
	// managers

	/** The manager handle of the device type (its FourCC), 0 if the engine has no such type. */
	public long getManager(int type)
	{
		return type == SERIAL_PORT_TYPE ? type : 0;
	}

	public String getTypeName(long manager)
	{
		return manager == SERIAL_PORT_TYPE ? SERIAL_PORT_TYPE_NAME : "";
	}

	public synchronized int getCount(long manager)
	{
		int n = 0;
		for (Device d : devices)
			if (d.type == manager)
				n++;
		return n;
	}

	/** The handle of the manager's index-th device, 0 if there is none. */
	public synchronized long getDevice(long manager, int index)
	{
		for (Device d : devices)
			if (d.type == manager && index-- == 0)
				return d.handle;
		return 0;
	}

	/** Whether the engine has a (present) port of the type. */
	public synchronized boolean hasPort(int type)
	{
		for (Device d : devices)
			if (d.type == type && !d.alias)
				return true;
		return false;
	}

	private Device byName(int type, String name)
	{
		for (Device d : devices)
			if (d.type == type && d.name.equalsIgnoreCase(name))
				return d;
		return null;
	}

	/**
	 * Creates an alias of the name; 0 if the name is empty or another port or alias of the type
	 * has it.
	 */
	public synchronized long createAlias(long manager, String name)
	{
		int type = (int) manager;
		if (getManager(type) == 0 || name == null || name.trim().isEmpty() || byName(type, name.trim()) != null)
			return 0;
		Device d = new Device(nextHandle++, type, true, name.trim());
		devices.add(d);
		postListChanged(type);
		return d.handle;
	}

	// ---------------------------------------------------------------------------------------
	// devices

	/** The port or alias with the handle, or null. */
	public synchronized Device get(long handle)
	{
		for (Device d : devices)
			if (d.handle == handle)
				return d;
		return null;
	}

	/** The port or alias of the type with the name (any case), or null. */
	public synchronized Device find(int type, String name)
	{
		return name == null ? null : byName(type, name.trim());
	}

	public synchronized int getType(long handle)
	{
		Device d = get(handle);
		return d == null ? 0 : d.type;
	}

	public synchronized String getName(long handle)
	{
		Device d = get(handle);
		return d == null ? "" : d.name;
	}

	/**
	 * Renames an alias; false for a port, an empty name or a name another device of the type has.
	 * Actions that name the alias name it by its new name.
	 */
	public boolean setName(long handle, String name)
	{
		String old;
		synchronized (this)
		{
			Device d = get(handle);
			if (d == null || !d.alias || name == null || name.trim().isEmpty())
				return false;
			Device other = byName(d.type, name.trim());
			if (other != null && other != d)
				return false;
			old = d.name;
			d.name = name.trim();
		}
		renameInActions(old, name.trim());
		return true;
	}

	public synchronized boolean isAlias(long handle)
	{
		Device d = get(handle);
		return d != null && d.alias;
	}

	/** The port an alias is assigned to (if present), the port itself, or null. */
	private Device port(Device d)
	{
		if (d == null || !d.alias)
			return d;
		Device p = byName(d.type, d.assigned);
		return p != null && !p.alias ? p : null;
	}

	/** A port exists while present; an alias while its assigned port does. */
	public synchronized boolean exists(long handle)
	{
		return port(get(handle)) != null;
	}

	/**
	 * A port is open while the project uses it (a serial port action names it or an alias
	 * assigned to it) or while it captures; an alias while its assigned port is.
	 */
	public boolean isOpen(long handle)
	{
		List<String> names = new ArrayList<>();
		synchronized (this)
		{
			Device p = port(get(handle));
			if (p == null)
				return false;
			if (p.open)
				return true;
			names.add(p.name);
			for (Device d : devices)
				if (d.alias && d.type == p.type && d.assigned.equalsIgnoreCase(p.name))
					names.add(d.name);
		}
		return usedInProject(names);
	}

	public String getStateString(long handle)
	{
		synchronized (this)
		{
			Device d = get(handle);
			if (d == null)
				return "";
			if (d.alias && d.assigned.isEmpty())
				return "not assigned";
			if (port(d) == null)
				return "port missing";
		}
		return isOpen(handle) ? "open" : "available";
	}

	/**
	 * The project's use of the named devices changed (a serial port action now names the one
	 * instead of the other): their ports' open state may have changed.
	 */
	public synchronized void usageChanged(String oldName, String newName)
	{
		for (String name : new String[] { oldName, newName })
		{
			Device p = port(name == null ? null : byName(SERIAL_PORT_TYPE, name));
			if (p == null)
				continue;
			postStateChanged(p);
			for (Device d : devices)
				if (d.alias && d.type == p.type && d.assigned.equalsIgnoreCase(p.name))
					postStateChanged(d);
		}
	}

	/** Whether a translator's serial port action names the device. */
	public boolean isUsedInProject(long handle)
	{
		String name;
		synchronized (this)
		{
			Device d = get(handle);
			if (d == null)
				return false;
			name = d.name;
		}
		return usedInProject(List.of(name));
	}

	/** Whether a translator's serial port action names one of the devices. */
	private static boolean usedInProject(List<String> names)
	{
		Project project = Engine.get().getProject();
		synchronized (project)
		{
			for (Preset p : project.getPresets())
				for (Translator t : p.getTranslators())
					for (boolean incoming : new boolean[] { true, false })
					{
						ActionData a = t.getAction(incoming);
						if (a.getType() == TTransType.ttSerialPort.getNativeIndex())
							for (String name : names)
								if (a.get(ACTION_DEVICE, "").equalsIgnoreCase(name))
									return true;
					}
		}
		return false;
	}

	private static void renameInActions(String oldName, String newName)
	{
		Project project = Engine.get().getProject();
		synchronized (project)
		{
			for (Preset p : project.getPresets())
				for (Translator t : p.getTranslators())
					for (boolean incoming : new boolean[] { true, false })
					{
						ActionData a = t.getAction(incoming);
						if (a.getType() == TTransType.ttSerialPort.getNativeIndex() && a.get(ACTION_DEVICE, "").equalsIgnoreCase(oldName))
							a.put(ACTION_DEVICE, newName);
					}
		}
	}

	/** The handle of the port an alias is assigned to, if present; 0 otherwise. */
	public synchronized long getAssignedDevice(long handle)
	{
		Device d = get(handle);
		Device p = d != null && d.alias ? port(d) : null;
		return p == null ? 0 : p.handle;
	}

	/** The name of the port an alias is assigned to, also if it is not present; "" for none. */
	public synchronized String getAssignedDeviceName(long handle)
	{
		Device d = get(handle);
		return d != null && d.alias ? d.assigned : "";
	}

	/** Assigns an alias to a port of its type (0: to none); false for anything else. */
	public synchronized boolean setAssignedDevice(long handle, long deviceHandle)
	{
		Device d = get(handle);
		if (d == null || !d.alias)
			return false;
		String assigned;
		if (deviceHandle == 0)
			assigned = "";
		else
		{
			Device p = get(deviceHandle);
			if (p == null || p.alias || p.type != d.type)
				return false;
			assigned = p.name;
		}
		if (!assigned.equals(d.assigned))
		{
			d.assigned = assigned;
			postStateChanged(d);
		}
		return true;
	}

	/** Deletes an alias; false for a port. */
	public synchronized boolean delete(long handle)
	{
		Device d = get(handle);
		if (d == null || !d.alias)
			return false;
		devices.remove(d);
		postListChanged(d.type);
		return true;
	}

	// ---------------------------------------------------------------------------------------
	// port configuration

	public synchronized int getBaudRate(long handle)
	{
		Device d = get(handle);
		return d == null ? 0 : d.baudRate;
	}

	public synchronized int getDataBits(long handle)
	{
		Device d = get(handle);
		return d == null ? 0 : d.dataBits;
	}

	/** The parity, by the program's SerialPortDevice.Parity order (none, odd, even, mark, space). */
	public synchronized int getParity(long handle)
	{
		Device d = get(handle);
		return d == null ? 0 : d.parity;
	}

	/** The stop bits, by the program's SerialPortDevice.StopBits order (1, 1.5, 2). */
	public synchronized int getStopBits(long handle)
	{
		Device d = get(handle);
		return d == null ? 0 : d.stopBits;
	}

	/**
	 * Sets the configuration; false (nothing set) for a baud rate that is not positive, data bits
	 * outside 5..32, or a parity or stop bits value outside its list.
	 */
	public synchronized boolean setConfiguration(long handle, int baudRate, int dataBits, int parity, int stopBits)
	{
		Device d = get(handle);
		if (d == null || baudRate <= 0 || dataBits < 5 || dataBits > 32 || parity < 0 || parity > 4 || stopBits < 0 || stopBits > 2)
			return false;
		d.baudRate = baudRate;
		d.dataBits = dataBits;
		d.parity = parity;
		d.stopBits = stopBits;
		return true;
	}

	public synchronized boolean isExposedToMidi(long handle)
	{
		Device d = get(handle);
		return d != null && d.exposedToMidi;
	}

	public synchronized void setExposedToMidi(long handle, boolean exposed)
	{
		Device d = get(handle);
		if (d != null)
			d.exposedToMidi = exposed;
	}

	// ---------------------------------------------------------------------------------------
	// the stand-in serial port: capture and loopback

	/** The capture: the port it listens on (null: none) and the data format (SerialPortAction.Type order). */
	private Device capturePort;
	private int captureType;

	/**
	 * Starts capturing what the port (or an alias's assigned port) receives; the port is open
	 * while it captures. Returns false if the device has no present port.
	 */
	public synchronized boolean startCapture(long handle, int type)
	{
		Device p = port(get(handle));
		stopCapture();
		if (p == null)
			return false;
		capturePort = p;
		captureType = type;
		setOpen(p, true);
		return true;
	}

	public synchronized void stopCapture()
	{
		if (capturePort != null)
		{
			Device p = capturePort;
			capturePort = null;
			setOpen(p, false);
		}
	}

	private void setOpen(Device p, boolean open)
	{
		if (p.open == open)
			return;
		p.open = open;
		postStateChanged(p);
		for (Device d : devices)
			if (d.alias && d.type == p.type && d.assigned.equalsIgnoreCase(p.name))
				postStateChanged(d);
	}

	/**
	 * Sends the bytes on the device's port. The stand-in port loops them back: a running capture
	 * on that port receives them (CAPTURE_SERIALPORT, the data formatted as the capture's type).
	 * Returns false if the device has no present port.
	 */
	public synchronized boolean send(long handle, byte[] data)
	{
		Device p = port(get(handle));
		if (p == null)
			return false;
		Engine.get().getEventMonitor().show(TEventShows.esSerialOut.mask | TEventShows.esSerialIn.mask);
		if (capturePort == p)
			events().post("CAPTURE_SERIALPORT", format(data, captureType), captureType);
		return true;
	}

	/**
	 * The data as text of the format: ASCII (0) as characters with bytes outside 32..126 in the
	 * program's notation (\n, \r, \xNN), BINARY (1) as decimal numbers, BINARY_HEX (2) as
	 * two-digit hexadecimal numbers, separated by spaces.
	 */
	public static String format(byte[] data, int type)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
		{
			int v = b & 0xff;
			if (type == 0)
			{
				sb.append(v >= 32 && v < 127 ? String.valueOf((char) v) : v == '\n' ? "\\n" : v == '\r' ? "\\r" : String.format("\\x%02X", v));
				continue;
			}
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(type == 1 ? Integer.toString(v) : String.format("%02X", v));
		}
		return sb.toString();
	}

	/**
	 * The bytes a serial port action's data text stands for, in its format (the program's help
	 * texts describe them): ASCII (0) is text with the escapes \r \n \t \\ \xNN and variables
	 * in % signs with an optional printf format ("%pp%", "%05d pp%", "%02X pp%", "%c pp%"; "%%" is
	 * a %); BINARY (1) is numbers (decimal, or hexadecimal with 0x) and variable names between
	 * blanks; BINARY_HEX (2) is hexadecimal bytes and variables in % signs between blanks.
	 * Throws IllegalArgumentException with a text for the user for data that doesn't parse.
	 */
	public static byte[] parse(String text, int type)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (type == 0)
		{
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (c == '\\' && i + 1 < text.length())
				{
					char e = text.charAt(++i);
					if (e == 'r')
						out.write('\r');
					else if (e == 'n')
						out.write('\n');
					else if (e == 't')
						out.write('\t');
					else if (e == 'x' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}"))
					{
						out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
						i += 2;
					}
					else if (e == '\\')
						out.write('\\');
					else
						throw new IllegalArgumentException("Unknown escape \\" + e + ".");
				}
				else if (c == '%')
				{
					int end = text.indexOf('%', i + 1);
					if (end < 0)
						throw new IllegalArgumentException("A % sign is not closed.");
					String inner = text.substring(i + 1, end);
					i = end;
					if (inner.isEmpty())
					{
						out.write('%');
						continue;
					}
					Matcher m = Pattern.compile("(?:(0?[0-9]*)([dxXc])\\s+)?([a-zA-Z][a-zA-Z0-9])").matcher(inner.trim());
					if (!m.matches())
						throw new IllegalArgumentException("Not a variable: %" + inner + "%.");
					int value = variable(m.group(3));
					String conversion = m.group(2) == null ? "d" : m.group(2);
					String formatted = conversion.equals("c") ? String.valueOf((char) (value & 0xff))
						: String.format("%" + (m.group(1) == null ? "" : m.group(1)) + conversion, value);
					out.writeBytes(formatted.getBytes(StandardCharsets.ISO_8859_1));
				}
				else
					out.write(c & 0xff);
			}
			return out.toByteArray();
		}
		for (String token : text.trim().split("\\s+"))
		{
			if (token.isEmpty())
				continue;
			if (type == 2 && token.startsWith("%") && token.endsWith("%") && token.length() > 2)
				out.write(variable(token.substring(1, token.length() - 1)) & 0xff);
			else if (type == 2 && token.matches("([0-9A-Fa-f]{2})+"))
				for (int k = 0; k < token.length(); k += 2)
					out.write(Integer.parseInt(token.substring(k, k + 2), 16));
			else if (type == 1 && token.matches("0[xX][0-9A-Fa-f]+|[0-9]+"))
			{
				int v = token.length() > 1 && (token.charAt(1) == 'x' || token.charAt(1) == 'X') ? Integer.parseInt(token.substring(2), 16) : Integer.parseInt(token);
				if (v > 255)
					throw new IllegalArgumentException("Not a byte: " + token + ".");
				out.write(v);
			}
			else if (type == 1 && token.matches("[a-zA-Z][a-zA-Z0-9]"))
				out.write(variable(token) & 0xff);
			else
				throw new IllegalArgumentException("Not " + (type == 2 ? "a hexadecimal byte" : "a number or variable") + ": " + token + ".");
		}
		return out.toByteArray();
	}

	/** The value of the variable with the name; throws IllegalArgumentException for no such variable. */
	private static int variable(String name)
	{
		int index = Engine.get().getVariables().getNames().indexOf(name.toLowerCase());
		if (index < 0)
			throw new IllegalArgumentException("Not a variable: " + name + ".");
		return Engine.get().getVariables().getValue(index);
	}

	// ---------------------------------------------------------------------------------------
	// settings

	@Override
	public synchronized void load(NativeSettings settings)
	{
		stopCapture();
		devices.removeIf(d -> d.alias);
		for (Device d : devices)
			loadConfiguration(settings, KEY + "Port." + d.name + ".", d);
		int count = settings.getInt(KEY + "Aliases", 0);
		for (int i = 0; i < count; i++)
		{
			String prefix = KEY + "Alias" + i + ".";
			String name = settings.get(prefix + "Name", "").trim();
			if (name.isEmpty() || byName(SERIAL_PORT_TYPE, name) != null)
				continue;
			Device d = new Device(nextHandle++, SERIAL_PORT_TYPE, true, name);
			d.assigned = settings.get(prefix + "Port", "");
			loadConfiguration(settings, prefix, d);
			devices.add(d);
		}
		postListChanged(SERIAL_PORT_TYPE);
	}

	private static void loadConfiguration(NativeSettings settings, String prefix, Device d)
	{
		d.baudRate = Math.max(1, settings.getInt(prefix + "BaudRate", 9600));
		d.dataBits = settings.getInt(prefix + "DataBits", 8);
		d.parity = Math.max(0, Math.min(4, settings.getInt(prefix + "Parity", 0)));
		d.stopBits = Math.max(0, Math.min(2, settings.getInt(prefix + "StopBits", 0)));
		d.exposedToMidi = settings.getBoolean(prefix + "MIDI", false);
	}

	@Override
	public synchronized void store(NativeSettings settings)
	{
		settings.removeAll(KEY);
		int count = 0;
		for (Device d : devices)
		{
			String prefix;
			if (d.alias)
			{
				prefix = KEY + "Alias" + count++ + ".";
				settings.put(prefix + "Name", d.name);
				settings.put(prefix + "Port", d.assigned);
			}
			else
				prefix = KEY + "Port." + d.name + ".";
			settings.put(prefix + "BaudRate", Integer.toString(d.baudRate));
			settings.put(prefix + "DataBits", Integer.toString(d.dataBits));
			settings.put(prefix + "Parity", Integer.toString(d.parity));
			settings.put(prefix + "StopBits", Integer.toString(d.stopBits));
			settings.putBoolean(prefix + "MIDI", d.exposedToMidi);
		}
		settings.put(KEY + "Aliases", Integer.toString(count));
	}
}
