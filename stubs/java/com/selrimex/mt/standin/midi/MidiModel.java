/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.midi;

import com.selrimex.mt.standin.Events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The engine's MIDI side. There is no MIDI hardware here: the stand-in's devices are its virtual
 * MIDI ports, as many as setVirtualMidiPortCount asked for (none at first, at most
 * {@value #MAX_VIRTUAL_PORTS}). Port n (from 1) is named after the base name and n
 * ("MT Virtual 1", or with long names "MIDI translator Virtual Port 1") and is both an input and
 * an output device.
 * <p>
 * Aliases: a table addressed by position (the handle the program holds); a deleted alias leaves
 * an empty place, so that handles stay valid. Each device has a device alias per direction (its
 * name is the device's name); it comes with the device and goes with it. Each alias has a name,
 * a device name ("" = not attached), a direction and flags. A device is closed until an alias of
 * it is opened. A change of the device list queues MIDIDEVLIST (event 1).
 * <p>
 * Routes: a table of (input alias, output alias) pairs addressed by position, a deleted route
 * leaving an empty place.
 */
public final class MidiModel
{
	public static final int MAX_VIRTUAL_PORTS = 16;
	public static final String SHORT_BASE_NAME = "MT Virtual";
	public static final String LONG_BASE_NAME = "MIDI translator Virtual Port";

	/** Alias flags (MIDI.Alias.updateFlags). */
	public static final int FLAG_AUTO = 0x01;
	public static final int FLAG_PENDING_UNPLUGGED = 0x02;

	/** MIDI.AliasType ordinals. */
	public static final int TYPE_IN = 0;
	public static final int TYPE_OUT = 1;

	/** MIDI.Alias.State ordinals. */
	public static final int STATE_NOT_EXISTS = 0;
	public static final int STATE_NOT_ASSIGNED = 1;
	public static final int STATE_UNPLUGGED = 2;
	public static final int STATE_CLOSED = 3;
	public static final int STATE_OPEN = 4;

	/** One alias of the table. */
	public static final class Alias
	{
		public String name;
		public String device;
		public final int type;
		public int flags;

		Alias(String name, String device, int type)
		{
			this.name = name;
			this.device = device;
			this.type = type;
		}

		public boolean isDeviceAlias()
		{
			return name.equalsIgnoreCase(device);
		}
	}

	private final Events events;
	private int virtualPortCount = 0;
	private boolean shortNames = true;
	private final List<Alias> aliases = new ArrayList<>();
	/** Routes by handle: {input alias, output alias}; a deleted route is {-1, -1}. */
	private final List<int[]> routes = new ArrayList<>();
	private final Set<String> openDevices = new HashSet<>();

	public MidiModel(Events events)
	{
		this.events = events;
	}

	// ---------------------------------------------------------------------------------------
	// virtual ports = devices

	public synchronized int getVirtualPortCount()
	{
		return virtualPortCount;
	}

	/** Sets the number of ports; false (nothing changes) outside 0..{@value #MAX_VIRTUAL_PORTS}. */
	public synchronized boolean setVirtualPortCount(int count)
	{
		if (count < 0 || count > MAX_VIRTUAL_PORTS)
			return false;
		List<String> old = deviceNames();
		virtualPortCount = count;
		devicesChanged(old);
		return true;
	}

	public synchronized boolean isShortNames()
	{
		return shortNames;
	}

	/** Renames the ports (their device aliases go and come with the names). */
	public synchronized void setShortNames(boolean shortNames)
	{
		List<String> old = deviceNames();
		this.shortNames = shortNames;
		devicesChanged(old);
	}

	public String getBaseName(boolean shortName)
	{
		return shortName ? SHORT_BASE_NAME : LONG_BASE_NAME;
	}

	/** The device names: the same list for input and output. */
	public synchronized List<String> deviceNames()
	{
		List<String> names = new ArrayList<>();
		for (int i = 1; i <= virtualPortCount; i++)
			names.add(getBaseName(shortNames) + " " + i);
		return names;
	}

	/**
	 * After the device list changed from {@code old}: device aliases of gone devices are
	 * deleted, new devices get theirs, gone devices are closed, and MIDIDEVLIST is queued.
	 */
	private void devicesChanged(List<String> old)
	{
		List<String> now = deviceNames();
		if (now.equals(old))
			return;
		for (int i = 0; i < aliases.size(); i++)
		{
			Alias a = aliases.get(i);
			if (a != null && a.isDeviceAlias() && !now.contains(a.device))
				aliases.set(i, null);
		}
		openDevices.retainAll(now);
		for (String device : now)
		{
			if (!old.contains(device))
			{
				aliases.add(new Alias(device, device, TYPE_IN));
				aliases.add(new Alias(device, device, TYPE_OUT));
			}
		}
		events.post(Events.MIDIDEVLIST, "", 1);
	}

	// ---------------------------------------------------------------------------------------
	// aliases

	/** The size of the table (deleted places included). */
	public synchronized int getAliasCount()
	{
		return aliases.size();
	}

	/** The alias with the handle, or null (deleted or never there). */
	public synchronized Alias getAlias(int handle)
	{
		return handle >= 0 && handle < aliases.size() ? aliases.get(handle) : null;
	}

	/**
	 * Whether the alias passes the filters of nGetAlias: its direction, and its kind: a device
	 * alias, or else an alias of the project's working state (the stand-in has no preset or
	 * action aliases yet, so those filters pass none).
	 */
	public synchronized boolean accepts(Alias a, boolean midiIn, boolean midiOut, boolean working, boolean deviceAlias)
	{
		if (a == null || !(a.type == TYPE_IN ? midiIn : midiOut))
			return false;
		return a.isDeviceAlias() ? deviceAlias : working;
	}

	/**
	 * The names of the aliases with the handles, as the program's port lists show and read them:
	 * separated by ", ", a name holding a comma in double quotes. Handles of deleted aliases are
	 * left out.
	 */
	public synchronized String aliasesString(Collection<Integer> handles)
	{
		StringBuilder sb = new StringBuilder();
		for (int handle : new TreeSet<>(handles))
		{
			Alias a = getAlias(handle);
			if (a == null)
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(a.name.indexOf(',') >= 0 ? '"' + a.name + '"' : a.name);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------------------------------
	// routes (MIDI thru from an input alias to an output alias)

	/** The size of the route table (deleted routes included). */
	public synchronized int getRouteCount()
	{
		return routes.size();
	}

	/** The route with the handle as {input alias, output alias}, or null (deleted or never there). */
	public synchronized int[] getRoute(int handle)
	{
		if (handle < 0 || handle >= routes.size() || routes.get(handle)[0] < 0)
			return null;
		return routes.get(handle).clone();
	}

	/** The state of the alias's device (a MIDI.Alias.State ordinal). */
	public synchronized int getState(int handle)
	{
		Alias a = getAlias(handle);
		if (a == null)
			return STATE_NOT_EXISTS;
		if (a.device.isEmpty())
			return STATE_NOT_ASSIGNED;
		if (!deviceNames().contains(a.device))
			return STATE_UNPLUGGED;
		return openDevices.contains(a.device) ? STATE_OPEN : STATE_CLOSED;
	}
}
