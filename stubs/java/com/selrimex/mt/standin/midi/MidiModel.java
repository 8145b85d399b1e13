/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.midi;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.ProjectPart;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.Translator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * The engine's MIDI side. There is no MIDI hardware here: the stand-in's devices are its virtual
 * MIDI ports, as many as setVirtualMidiPortCount asked for (none at first, at most
 * {@value #MAX_VIRTUAL_PORTS}). Port n (from 1) is named after the base name and n
 * ("MT Virtual 1", or with long names "MIDI translator Virtual Port 1") and is both an input and
 * an output device.
 * <p>
 * Aliases: a table addressed by position (the handle the program holds); a deleted alias leaves
 * an empty place, so that handles stay valid. Each device has a device alias per direction (its
 * name is the device's name); it comes with the device and goes with it, unless the project
 * uses it (then it stays, unplugged). The user's aliases have a name (unique among the aliases
 * of their direction, no double quote, not blank), a device name ("" = not attached) and flags.
 * <p>
 * Scopes: the project's and each preset's default aliases (kept in the project model), and the
 * aliases of a translator's MIDI trigger (input aliases) or MIDI action (output aliases), kept
 * here per translator. An alias is used in the project if a scope or a route holds it; the
 * device of a used alias is open (the engine opens the ports the project uses), other devices
 * are closed unless opened by nOpenMidiDevice.
 * <p>
 * Routes (MIDI Thru): a table of (input alias, output alias) pairs addressed by position, a
 * deleted route leaving an empty place; a pair is routed once.
 * <p>
 * A change of the devices, of the aliases or of what the project uses queues MIDIDEVLIST (event
 * 1), on which the program reads the alias lists again. The project file saves the user's
 * aliases, the device aliases the project uses, the routes and the translators' aliases in the
 * section {@value #SECTION}; the project's and presets' default aliases are saved by the project
 * file itself as handles, which reading this section maps onto the handles of this session. A
 * clipboard blob carries its translators' aliases in lines of this section.
 * <p>
 * Lock: the project (the model's one lock, see Actions.lock); every method takes it.
 */
public final class MidiModel implements ProjectPart
{
	public static final int MAX_VIRTUAL_PORTS = 16;
	public static final String SHORT_BASE_NAME = "MT Virtual";
	public static final String LONG_BASE_NAME = "MIDI translator Virtual Port";
	public static final String SECTION = "MIDI";

	/** Alias flags (MIDI.Alias.updateFlags). */
	public static final int FLAG_AUTO = 0x01;
	public static final int FLAG_PENDING_UNPLUGGED = 0x02;
	public static final int FLAG_ACTIVE_SENSING = 0x04;
	public static final int FLAG_TIMING = 0x08;
	public static final int FLAG_DONT_QUERY = 0x10;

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
		/** The flags the alias keeps (all but FLAG_PENDING_UNPLUGGED, which is computed). */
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

		boolean isInput()
		{
			return type == TYPE_IN;
		}
	}

	private final Events events;
	private final Project project;
	private int virtualPortCount = 0;
	private boolean shortNames = true;
	private final List<Alias> aliases = new ArrayList<>();
	/** Routes by handle: {input alias, output alias}; a deleted route is {-1, -1}. */
	private final List<int[]> routes = new ArrayList<>();
	/** Devices opened by nOpenMidiDevice (deviceKey). */
	private final Set<String> openedDevices = new HashSet<>();
	/** Per translator: the aliases of its incoming [0] and outgoing [1] MIDI action. */
	private final Map<Translator, List<Set<Integer>>> actionAliases = new WeakHashMap<>();

	public MidiModel(Events events, Project project)
	{
		this.events = events;
		this.project = project;
	}

	private void changed()
	{
		events.post(Events.MIDIDEVLIST, "", 1);
	}

	// ---------------------------------------------------------------------------------------
	// virtual ports = devices

	public int getVirtualPortCount()
	{
		synchronized (project)
		{
			return virtualPortCount;
		}
	}

	/** Sets the number of ports; false (nothing changes) outside 0..{@value #MAX_VIRTUAL_PORTS}. */
	public boolean setVirtualPortCount(int count)
	{
		synchronized (project)
		{
			if (count < 0 || count > MAX_VIRTUAL_PORTS)
				return false;
			List<String> old = deviceNames();
			virtualPortCount = count;
			devicesChanged(old);
			return true;
		}
	}

	public boolean isShortNames()
	{
		synchronized (project)
		{
			return shortNames;
		}
	}

	/** Renames the ports (their device aliases go and come with the names). */
	public void setShortNames(boolean shortNames)
	{
		synchronized (project)
		{
			List<String> old = deviceNames();
			this.shortNames = shortNames;
			devicesChanged(old);
		}
	}

	public String getBaseName(boolean shortName)
	{
		return shortName ? SHORT_BASE_NAME : LONG_BASE_NAME;
	}

	/** The device names: the same list for input and output. */
	public List<String> deviceNames()
	{
		synchronized (project)
		{
			List<String> names = new ArrayList<>();
			for (int i = 1; i <= virtualPortCount; i++)
				names.add(getBaseName(shortNames) + " " + i);
			return names;
		}
	}

	private boolean isPresent(String device)
	{
		return !device.isEmpty() && deviceNames().contains(device);
	}

	/**
	 * Scans the devices again: the virtual ports are all there are, so the lists only change
	 * with the port settings. With {@code force} the program is told to read them again anyway.
	 */
	public void rescan(boolean force)
	{
		if (force)
			changed();
	}

	/**
	 * After the device list changed from {@code old}: device aliases of gone devices are
	 * deleted unless the project uses them, new devices get theirs (or take back the one kept
	 * for them), explicitly opened devices that are gone are closed, and MIDIDEVLIST is queued.
	 */
	private void devicesChanged(List<String> old)
	{
		List<String> now = deviceNames();
		if (now.equals(old))
			return;
		Set<Integer> used = usedHandles();
		for (int i = 0; i < aliases.size(); i++)
		{
			Alias a = aliases.get(i);
			if (a != null && a.isDeviceAlias() && !now.contains(a.device) && !used.contains(i))
				deleteAt(i);
		}
		openedDevices.removeIf(key -> !now.contains(key.substring(key.indexOf(' ') + 1)));
		for (String device : now)
		{
			for (int type : new int[] { TYPE_IN, TYPE_OUT })
			{
				if (find(device, type) < 0)
					aliases.add(new Alias(device, device, type));
			}
		}
		changed();
	}

	// ---------------------------------------------------------------------------------------
	// aliases

	/** The size of the table (deleted places included). */
	public int getAliasCount()
	{
		synchronized (project)
		{
			return aliases.size();
		}
	}

	/** The alias with the handle, or null (deleted or never there). */
	public Alias getAlias(int handle)
	{
		synchronized (project)
		{
			return handle >= 0 && handle < aliases.size() ? aliases.get(handle) : null;
		}
	}

	/**
	 * Whether the alias passes the filters of nGetAlias: its direction, and its kind: a device
	 * alias, or else an alias of the project's working state (the stand-in keeps no aliases of
	 * a preset's or an action's own, so those filters pass none).
	 */
	public boolean accepts(Alias a, boolean midiIn, boolean midiOut, boolean working, boolean deviceAlias)
	{
		if (a == null || !(a.isInput() ? midiIn : midiOut))
			return false;
		return a.isDeviceAlias() ? deviceAlias : working;
	}

	/** The rule of alias names: no double quote, and not blank. */
	public static boolean isValidName(String name)
	{
		return name != null && name.indexOf('"') < 0 && !name.trim().isEmpty();
	}

	/** The handle of the alias of the type with the name (case ignored), or -1. */
	public int find(String name, int type)
	{
		synchronized (project)
		{
			for (int i = 0; i < aliases.size(); i++)
			{
				Alias a = aliases.get(i);
				if (a != null && a.type == type && a.name.equalsIgnoreCase(name))
					return i;
			}
			return -1;
		}
	}

	/** Whether an alias of the name (case ignored) exists among the inputs or outputs asked for. */
	public boolean exists(String name, boolean input, boolean output)
	{
		synchronized (project)
		{
			String n = name.trim();
			return (input && find(n, TYPE_IN) >= 0) || (output && find(n, TYPE_OUT) >= 0);
		}
	}

	/**
	 * The handle of the alias of the type with the name: an existing one, else a new alias of
	 * that name, not attached to a device. {@code exactMatchOnly} false also finds an alias whose
	 * name is the same port name but for the input/output part (getNormalizedName). -1 for a name
	 * that breaks the rule of alias names or a type that is neither input nor output.
	 */
	public int findOrCreate(String name, int type, boolean exactMatchOnly)
	{
		synchronized (project)
		{
			if (!isValidName(name) || (type != TYPE_IN && type != TYPE_OUT))
				return -1;
			String n = name.trim();
			int handle = find(n, type);
			if (handle < 0 && !exactMatchOnly)
			{
				String normalized = getNormalizedName(n, type == TYPE_IN);
				for (int i = 0; i < aliases.size() && handle < 0; i++)
				{
					Alias a = aliases.get(i);
					if (a != null && a.type == type && getNormalizedName(a.name, a.isInput()).equalsIgnoreCase(normalized))
						handle = i;
				}
			}
			if (handle >= 0)
				return handle;
			aliases.add(new Alias(n, "", type));
			changed();
			return aliases.size() - 1;
		}
	}

	/**
	 * Renames a user's alias; false for a device alias, a name that breaks the rule or that
	 * another alias of the direction has.
	 */
	public boolean rename(int handle, String name)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a == null || a.isDeviceAlias() || !isValidName(name))
				return false;
			int other = find(name.trim(), a.type);
			if (other >= 0 && other != handle)
				return false;
			a.name = name.trim();
			changed();
			return true;
		}
	}

	/**
	 * Attaches a user's alias to the device of the name, or detaches it with "". False for a
	 * device alias or a device that isn't there.
	 */
	public boolean setDevice(int handle, String device)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a == null || a.isDeviceAlias() || device == null || (!device.isEmpty() && !isPresent(device)))
				return false;
			a.device = device;
			changed();
			return true;
		}
	}

	/**
	 * Attaches a user's alias to the device of the alias {@code deviceHandle} of the same
	 * direction; false if that alias has no device.
	 */
	public boolean setDeviceOf(int handle, int deviceHandle)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			Alias d = getAlias(deviceHandle);
			if (a == null || d == null || a.type != d.type || d.device.isEmpty())
				return false;
			return setDevice(handle, d.device);
		}
	}

	/**
	 * Deletes a user's alias: it leaves the scopes and the routes that held it. False for a
	 * device alias.
	 */
	public boolean delete(int handle)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a == null || a.isDeviceAlias())
				return false;
			deleteAt(handle);
			changed();
			return true;
		}
	}

	private void deleteAt(int handle)
	{
		aliases.set(handle, null);
		for (Set<Integer> scope : scopes())
			scope.remove(handle);
		for (int[] r : routes)
		{
			if (r[0] == handle || r[1] == handle)
			{
				r[0] = -1;
				r[1] = -1;
			}
		}
	}

	/** Deletes all the user's aliases; returns how many there were. */
	public int removeAllUserAliases()
	{
		synchronized (project)
		{
			int count = 0;
			for (int i = 0; i < aliases.size(); i++)
			{
				Alias a = aliases.get(i);
				if (a != null && !a.isDeviceAlias())
				{
					deleteAt(i);
					count++;
				}
			}
			if (count > 0)
				changed();
			return count;
		}
	}

	/** The alias's flags; a device alias whose device is gone is pending unplugging. */
	public int getFlags(int handle)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a == null)
				return 0;
			return a.isDeviceAlias() && !isPresent(a.device) ? a.flags | FLAG_PENDING_UNPLUGGED : a.flags;
		}
	}

	/** Sets or clears one of the flags the alias keeps; false if there is no alias. */
	public boolean setFlag(int handle, int flag, boolean on)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a == null)
				return false;
			a.flags = on ? a.flags | flag : a.flags & ~flag;
			return true;
		}
	}

	/**
	 * The port name without the part that tells an input from an output ("In", "Out", "Input",
	 * "Output" at the end, after a blank, a dash or an underscore), so that the input and the
	 * output of one port give the same name.
	 */
	public static String getNormalizedName(String name, boolean isInput)
	{
		String lower = name.toLowerCase(Locale.ROOT);
		for (String part : isInput ? new String[] { "input", "in" } : new String[] { "output", "out" })
		{
			for (String sep : new String[] { " ", "-", "_" })
			{
				if (lower.endsWith(sep + part) && lower.length() > sep.length() + part.length())
					return name.substring(0, name.length() - sep.length() - part.length()).trim();
			}
		}
		return name;
	}

	/** The state of the alias's device (a MIDI.Alias.State ordinal). */
	public int getState(int handle)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a == null)
				return STATE_NOT_EXISTS;
			if (a.device.isEmpty())
				return STATE_NOT_ASSIGNED;
			if (!isPresent(a.device))
				return STATE_UNPLUGGED;
			return openDevices().contains(deviceKey(a)) ? STATE_OPEN : STATE_CLOSED;
		}
	}

	/** Whether the alias is there and its device is present. */
	public boolean isAttachedToPresentDevice(int handle)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			return a != null && isPresent(a.device);
		}
	}

	/** Opens the alias's device (it stays open until closed); nothing if it isn't there. */
	public void open(int handle)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a != null && isPresent(a.device) && openedDevices.add(deviceKey(a)))
				changed();
		}
	}

	/**
	 * Closes a device opened by {@link #open}; false if it wasn't, or if the project still uses
	 * it (it stays open).
	 */
	public boolean close(int handle)
	{
		synchronized (project)
		{
			Alias a = getAlias(handle);
			if (a == null || !openedDevices.remove(deviceKey(a)))
				return false;
			changed();
			return getState(handle) != STATE_OPEN;
		}
	}

	/** The open devices (deviceKey): those opened, and those of the aliases the project uses. */
	private Set<String> openDevices()
	{
		Set<String> open = new HashSet<>(openedDevices);
		for (int h : usedHandles())
		{
			Alias a = aliases.get(h);
			if (isPresent(a.device))
				open.add(deviceKey(a));
		}
		return open;
	}

	/** The alias's device as a device of its direction (a port's input and output are two devices). */
	private static String deviceKey(Alias a)
	{
		return (a.isInput() ? "IN " : "OUT ") + a.device;
	}

	// ---------------------------------------------------------------------------------------
	// scopes and use

	/**
	 * The aliases of the translator's MIDI trigger (input) or MIDI action (output). Empty if the
	 * action is of another type; an action that is made of another type keeps its aliases for
	 * when it is a MIDI action again.
	 */
	private Set<Integer> actionAliases(Translator t, boolean input, boolean create)
	{
		List<Set<Integer>> both = actionAliases.get(t);
		if (both == null)
		{
			if (!create)
				return new HashSet<>();
			both = List.of(new TreeSet<>(), new TreeSet<>());
			actionAliases.put(t, both);
		}
		return both.get(input ? 0 : 1);
	}

	private static boolean isMidiAction(Translator t, boolean incoming)
	{
		return t.getAction(incoming).getType() == TTransType.ttMidi.getNativeIndex();
	}

	/** The aliases of the translator's MIDI trigger (input) or action (output), while it is MIDI. */
	public Set<Integer> getActionAliases(Translator t, boolean input)
	{
		synchronized (project)
		{
			return isMidiAction(t, input) ? new TreeSet<>(actionAliases(t, input, false)) : new TreeSet<>();
		}
	}

	/** Every set of aliases of a scope: the project's, the presets' and the translators'. */
	private List<Set<Integer>> scopes()
	{
		List<Set<Integer>> scopes = new ArrayList<>();
		for (boolean input : new boolean[] { true, false })
		{
			scopes.add(project.getDefaultAliases(input));
			for (Preset p : project.getPresets())
			{
				scopes.add(p.getDefaultAliases(input));
				for (Translator t : p.getTranslators())
					scopes.add(actionAliases(t, input, false));
			}
		}
		return scopes;
	}

	/** The handles of the aliases the project uses: in its scopes (MIDI actions only) or routes. */
	public Set<Integer> usedHandles()
	{
		synchronized (project)
		{
			Set<Integer> used = new TreeSet<>();
			for (boolean input : new boolean[] { true, false })
			{
				used.addAll(project.getDefaultAliases(input));
				for (Preset p : project.getPresets())
				{
					used.addAll(p.getDefaultAliases(input));
					for (Translator t : p.getTranslators())
						if (isMidiAction(t, input))
							used.addAll(actionAliases(t, input, false));
				}
			}
			for (int[] r : routes)
			{
				if (r[0] >= 0)
				{
					used.add(r[0]);
					used.add(r[1]);
				}
			}
			used.removeIf(h -> getAlias(h) == null);
			return used;
		}
	}

	/** The scope's aliases of the alias's direction, or null if the scope or alias isn't there. */
	private Set<Integer> scopeOf(Alias a, int preset, int translator)
	{
		if (a == null)
			return null;
		if (preset < 0)
			return project.getDefaultAliases(a.isInput());
		Preset p = project.getPreset(preset);
		if (p == null)
			return null;
		if (translator < 0)
			return p.getDefaultAliases(a.isInput());
		Translator t = p.getTranslator(translator);
		return t == null ? null : actionAliases(t, a.isInput(), true);
	}

	/**
	 * Whether the alias is in the scope: the project's defaults ({@code preset} -1), a preset's
	 * defaults ({@code translator} -1) or a translator's MIDI action of the alias's direction.
	 */
	public boolean isInScope(int handle, int preset, int translator)
	{
		synchronized (project)
		{
			Set<Integer> scope = scopeOf(getAlias(handle), preset, translator);
			return scope != null && scope.contains(handle);
		}
	}

	/** Puts the alias into the scope or takes it out; false if the scope or alias isn't there. */
	public boolean setInScope(int handle, boolean set, int preset, int translator)
	{
		synchronized (project)
		{
			Set<Integer> scope = scopeOf(getAlias(handle), preset, translator);
			if (scope == null)
				return false;
			if (set ? scope.add(handle) : scope.remove(handle))
				changed();
			return true;
		}
	}

	/** The scope's aliases of the direction (a copy); empty if the scope isn't there. */
	public Set<Integer> getScope(boolean input, int preset, int translator)
	{
		synchronized (project)
		{
			Set<Integer> scope;
			if (preset < 0)
				scope = project.getDefaultAliases(input);
			else if (project.getPreset(preset) == null)
				scope = null;
			else if (translator < 0)
				scope = project.getPreset(preset).getDefaultAliases(input);
			else
			{
				Translator t = project.getTranslator(preset, translator);
				scope = t == null ? null : actionAliases(t, input, false);
			}
			return scope == null ? new TreeSet<>() : new TreeSet<>(scope);
		}
	}

	/** Empties the scope's aliases of the direction. */
	public void clearScope(boolean input, int preset, int translator)
	{
		synchronized (project)
		{
			Set<Integer> scope = null;
			if (preset < 0)
				scope = project.getDefaultAliases(input);
			else if (project.getPreset(preset) != null)
			{
				if (translator < 0)
					scope = project.getPreset(preset).getDefaultAliases(input);
				else if (project.getTranslator(preset, translator) != null)
					scope = actionAliases(project.getTranslator(preset, translator), input, false);
			}
			if (scope != null && !scope.isEmpty())
			{
				scope.clear();
				changed();
			}
		}
	}

	/**
	 * The names of the aliases with the handles, as the program's port lists show and read them:
	 * separated by ", ", a name holding a comma in double quotes. Handles of deleted aliases are
	 * left out.
	 */
	public String aliasesString(Collection<Integer> handles)
	{
		synchronized (project)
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
	}

	// ---------------------------------------------------------------------------------------
	// routes (MIDI thru from an input alias to an output alias)

	/** The size of the route table (deleted routes included). */
	public int getRouteCount()
	{
		synchronized (project)
		{
			return routes.size();
		}
	}

	/** The route with the handle as {input alias, output alias}, or null (deleted or never there). */
	public int[] getRoute(int handle)
	{
		synchronized (project)
		{
			if (handle < 0 || handle >= routes.size() || routes.get(handle)[0] < 0)
				return null;
			return routes.get(handle).clone();
		}
	}

	/**
	 * Whether a route may join the aliases: an input alias to an output alias, both there, and
	 * no other route (than {@code except}) joins them already.
	 */
	private boolean isValidRoute(int input, int output, int except)
	{
		Alias in = getAlias(input);
		Alias out = getAlias(output);
		if (in == null || out == null || in.type != TYPE_IN || out.type != TYPE_OUT)
			return false;
		for (int i = 0; i < routes.size(); i++)
		{
			if (i != except && routes.get(i)[0] == input && routes.get(i)[1] == output)
				return false;
		}
		return true;
	}

	/** Routes the input alias to the output alias; the new route's handle, or -1 if not valid. */
	public int createRoute(int input, int output)
	{
		synchronized (project)
		{
			if (!isValidRoute(input, output, -1))
				return -1;
			routes.add(new int[] { input, output });
			changed();
			return routes.size() - 1;
		}
	}

	/**
	 * Joins other aliases by the route, or deletes it with -1, -1; false if there is no such
	 * route or the new ends are not valid.
	 */
	public boolean modifyRoute(int handle, int input, int output)
	{
		synchronized (project)
		{
			if (getRoute(handle) == null)
				return false;
			if (input == -1 && output == -1)
			{
				routes.set(handle, new int[] { -1, -1 });
				changed();
				return true;
			}
			if (!isValidRoute(input, output, handle))
				return false;
			routes.set(handle, new int[] { input, output });
			changed();
			return true;
		}
	}

	public void removeAllRoutes()
	{
		synchronized (project)
		{
			boolean any = false;
			for (int i = 0; i < routes.size(); i++)
			{
				if (routes.get(i)[0] >= 0)
				{
					routes.set(i, new int[] { -1, -1 });
					any = true;
				}
			}
			if (any)
				changed();
		}
	}

	// ---------------------------------------------------------------------------------------
	// the project file

	@Override
	public String sectionName()
	{
		return SECTION;
	}

	/**
	 * The lines: per alias "Alias handle IN|OUT flags", "Name name", "Device device"; per route
	 * "Route input output"; per translator with aliases "ActionAliases preset translator IN|OUT
	 * handle,handle...". The user's aliases and the device aliases the project uses are saved.
	 */
	@Override
	public List<String> write()
	{
		synchronized (project)
		{
			List<String> lines = new ArrayList<>();
			Set<Integer> used = usedHandles();
			for (int h = 0; h < aliases.size(); h++)
			{
				Alias a = aliases.get(h);
				if (a == null || (a.isDeviceAlias() && !used.contains(h)))
					continue;
				lines.add("Alias " + h + " " + (a.isInput() ? "IN" : "OUT") + " " + a.flags);
				lines.add("Name " + a.name);
				lines.add("Device " + a.device);
			}
			for (int[] r : routes)
			{
				if (r[0] >= 0)
					lines.add("Route " + r[0] + " " + r[1]);
			}
			List<Preset> presets = project.getPresets();
			for (int p = 0; p < presets.size(); p++)
				lines.addAll(actionAliasLines(p, presets.get(p).getTranslators()));
			return lines;
		}
	}

	/**
	 * The "ActionAliases preset translator IN|OUT handle,handle..." lines of the translators with
	 * aliases, {@code translator} their position in the list: the project file's, and with
	 * preset 0 a clipboard blob's (see setActionAliases).
	 */
	public List<String> actionAliasLines(int preset, List<Translator> translators)
	{
		synchronized (project)
		{
			List<String> lines = new ArrayList<>();
			for (int t = 0; t < translators.size(); t++)
			{
				for (boolean input : new boolean[] { true, false })
				{
					Set<Integer> set = actionAliases(translators.get(t), input, false);
					if (!set.isEmpty())
						lines.add("ActionAliases " + preset + " " + t + " " + (input ? "IN" : "OUT") + " " + join(set));
				}
			}
			return lines;
		}
	}

	/**
	 * Gives pasted translators the aliases of a clipboard blob's actionAliasLines (preset 0, the
	 * translators in the blob's order): its handles are this session's, those of aliases that
	 * are gone are dropped.
	 */
	public void setActionAliases(List<String> lines, List<Translator> translators)
	{
		synchronized (project)
		{
			for (int i = 0; i < lines.size(); i++)
			{
				String[] w = lines.get(i).split(" ");
				int t = w[0].equals("ActionAliases") && w.length == 5 ? number(w[2], i) : -1;
				if (t < 0 || t >= translators.size())
					throw error(i, "not a translator's aliases: " + lines.get(i));
				Set<Integer> set = actionAliases(translators.get(t), direction(w[3], i) == TYPE_IN, true);
				for (String h : w[4].split(","))
					if (getAlias(number(h, i)) != null)
						set.add(number(h, i));
			}
			if (!lines.isEmpty())
				changed();
		}
	}

	private static String join(Set<Integer> handles)
	{
		StringBuilder sb = new StringBuilder();
		for (int h : handles)
			sb.append(sb.length() > 0 ? "," : "").append(h);
		return sb.toString();
	}

	/**
	 * Reads the section of a project file that has just been read into the project: the saved
	 * aliases join the table (a device alias as the one of its device, kept unplugged if the
	 * device isn't there), and the handles saved in the project's and presets' defaults, the
	 * routes and the translators' aliases are mapped onto theirs. The section is checked whole
	 * before anything changes.
	 */
	@Override
	public void read(List<String> lines)
	{
		Map<Integer, Alias> saved = new LinkedHashMap<>();
		List<int[]> savedRoutes = new ArrayList<>();
		List<int[]> savedActions = new ArrayList<>();
		List<Set<Integer>> savedActionSets = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i);
			String[] w = line.split(" ");
			if (w[0].equals("Alias") && w.length == 4 && i + 2 < lines.size()
				&& lines.get(i + 1).startsWith("Name ") && lines.get(i + 2).startsWith("Device "))
			{
				int handle = number(w[1], i);
				Alias a = new Alias(lines.get(i + 1).substring(5), lines.get(i + 2).substring(7), direction(w[2], i));
				a.flags = number(w[3], i) & ~FLAG_PENDING_UNPLUGGED;
				if (!isValidName(a.name))
					throw error(i + 1, "not a valid alias name: " + a.name);
				if (saved.put(handle, a) != null)
					throw error(i, "a second alias " + handle);
				i += 2;
			}
			else if (w[0].equals("Route") && w.length == 3)
				savedRoutes.add(new int[] { number(w[1], i), number(w[2], i) });
			else if (w[0].equals("ActionAliases") && w.length == 5)
			{
				savedActions.add(new int[] { number(w[1], i), number(w[2], i), direction(w[3], i) });
				Set<Integer> set = new TreeSet<>();
				for (String h : w[4].split(","))
					set.add(number(h, i));
				savedActionSets.add(set);
			}
			else
				throw error(i, "not a line of the MIDI section: " + line);
		}

		synchronized (project)
		{
			Map<Integer, Integer> handles = new HashMap<>();
			for (Map.Entry<Integer, Alias> e : saved.entrySet())
			{
				Alias a = e.getValue();
				int h = find(a.name, a.type);
				if (h < 0 || a.isDeviceAlias() != aliases.get(h).isDeviceAlias())
				{
					aliases.add(a);
					h = aliases.size() - 1;
				}
				else if (!a.isDeviceAlias())
					aliases.get(h).device = a.device;
				aliases.get(h).flags = a.flags;
				handles.put(e.getKey(), h);
			}
			for (boolean input : new boolean[] { true, false })
			{
				map(project.getDefaultAliases(input), handles);
				for (Preset p : project.getPresets())
					map(p.getDefaultAliases(input), handles);
			}
			for (int[] r : savedRoutes)
			{
				if (handles.containsKey(r[0]) && handles.containsKey(r[1]) && isValidRoute(handles.get(r[0]), handles.get(r[1]), -1))
					routes.add(new int[] { handles.get(r[0]), handles.get(r[1]) });
			}
			for (int i = 0; i < savedActions.size(); i++)
			{
				int[] s = savedActions.get(i);
				Translator t = project.getTranslator(s[0], s[1]);
				if (t == null)
					continue;
				Set<Integer> set = actionAliases(t, s[2] == TYPE_IN, true);
				set.addAll(savedActionSets.get(i));
				map(set, handles);
			}
			changed();
		}
	}

	/** Replaces the saved handles of the set by this session's; unknown ones are dropped. */
	private static void map(Set<Integer> set, Map<Integer, Integer> handles)
	{
		Set<Integer> mapped = new TreeSet<>();
		for (int h : set)
			if (handles.containsKey(h))
				mapped.add(handles.get(h));
		set.clear();
		set.addAll(mapped);
	}

	private static int number(String s, int index)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			throw error(index, "not a number: " + s);
		}
	}

	private static int direction(String s, int index)
	{
		if (s.equals("IN"))
			return TYPE_IN;
		if (s.equals("OUT"))
			return TYPE_OUT;
		throw error(index, "neither IN nor OUT: " + s);
	}

	private static IllegalArgumentException error(int index, String reason)
	{
		return new IllegalArgumentException("section " + SECTION + ", line " + (index + 1) + ": " + reason);
	}

	/**
	 * A new project: the user's aliases, the routes and the translators' aliases go, and so do
	 * the device aliases kept for devices that aren't there. The device aliases of the devices
	 * stay (with their flags).
	 */
	@Override
	public void clear()
	{
		synchronized (project)
		{
			boolean any = !actionAliases.isEmpty();
			actionAliases.clear();
			for (int i = 0; i < aliases.size(); i++)
			{
				Alias a = aliases.get(i);
				if (a != null && (!a.isDeviceAlias() || !isPresent(a.device)))
				{
					aliases.set(i, null);
					any = true;
				}
			}
			for (int i = 0; i < routes.size(); i++)
			{
				if (routes.get(i)[0] >= 0)
				{
					routes.set(i, new int[] { -1, -1 });
					any = true;
				}
			}
			if (any)
				changed();
		}
	}
}
