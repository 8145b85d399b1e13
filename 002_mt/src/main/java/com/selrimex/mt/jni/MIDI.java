/*
 * Wraps a native MIDI layer. Static native methods reach devices, port aliases and routes through
 * integer handles or indices, and the Java code turns their results into Alias and Route objects.
 * Each list builder asks for a count, fetches every index from 0 to count-1 and keeps only the
 * non-null results. An Alias caches its name, device name and flag bits, and changes that cache
 * only after a native setter reports success or when update or updateFlags re-reads it. A
 * successful rename notifies the listeners held in one static list, which is synchronized on
 * itself.
 */
package com.selrimex.mt.jni;

import java.util.ArrayList;
import java.util.List;

public class MIDI
{
	public static native String[] getMidiDevices(boolean midiInput);
	static native void nOpenMidiDevice(int handle);
	static native boolean nCloseMidiDevice(int handle);
	static native int nGetMidiDeviceState(int handle);
	public static native boolean setVirtualMidiPortCount(int count);
	public static native int getVirtualMidiPortCount();

	static native int nGetAliasCount();
	public static native boolean midiAliasExists(String name, boolean input, boolean output);
	static native Alias nGetAlias(int index, boolean acceptMidiInput, boolean acceptMidiOutput, boolean acceptWorkingState, boolean acceptPresetState, boolean acceptActionState, boolean acceptDeviceAlias);

	/**
	 * Reads the native alias count, then fetches each index with the six filters. The list's
	 * initial capacity is the full count, so with 5 aliases of which 2 yield null it holds 3.
	 * Flags are not read here, unlike the eight-filter overload, so isAutoAlias and the other flag
	 * getters report false until updateFlags is called.
	 */
	public static List getAliasList(boolean acceptMidiInput, boolean acceptMidiOutput, boolean acceptWorkingState, boolean acceptPresetState, boolean acceptActionState, boolean acceptDeviceAlias)
	{
		int count = nGetAliasCount();
		List list = new ArrayList(count);

		for(int i = 0; i < count; ++i)
		{
			Alias alias = nGetAlias(i, acceptMidiInput, acceptMidiOutput, acceptWorkingState, acceptPresetState, acceptActionState, acceptDeviceAlias);

			if(alias != null)
			{
				list.add(alias);
			}
		}

		return list;
	}

	/**
	 * Same as above, with two more filters: aliases made automatically for a device, and aliases
	 * whose device is about to be unplugged. The flags of each alias in the list are up to date.
	 */
	public static List getAliasList(boolean acceptMidiInput, boolean acceptMidiOutput, boolean acceptWorkingState, boolean acceptPresetState, boolean acceptActionState, boolean acceptDeviceAlias, boolean acceptAutoAlias, boolean acceptPendingUnplugged)
	{
		int count = nGetAliasCount();
		List list = new ArrayList(count);

		for(int i = 0; i < count; ++i)
		{
			Alias alias = nGetAliasFiltered(i, acceptMidiInput, acceptMidiOutput, acceptWorkingState, acceptPresetState, acceptActionState, acceptDeviceAlias, acceptAutoAlias, acceptPendingUnplugged);

			if(alias != null)
			{
				// Without this read the flag getters would return false, because flags starts at
				// zero in every new Alias.
				alias.updateFlags();
				list.add(alias);
			}
		}

		return list;
	}
	static native Alias nGetAliasFiltered(int index, boolean acceptMidiInput, boolean acceptMidiOutput, boolean acceptWorkingState, boolean acceptPresetState, boolean acceptActionState, boolean acceptDeviceAlias, boolean acceptAutoAlias, boolean acceptPendingUnplugged);

	private static native Alias nGetAliasUsedInProject(int index);

	/**
	 * Loops over the total alias count, not a project-only count, and keeps each index for which
	 * nGetAliasUsedInProject returns an alias.
	 */
	public static List getAliasListUsedInProject()
	{
		int count = nGetAliasCount();
		List list = new ArrayList(count);

		for(int i = 0; i < count; ++i)
		{
			Alias alias = nGetAliasUsedInProject(i);

			if(alias != null)
			{
				list.add(alias);
			}
		}

		return list;
	}

	private static native Alias nGetAliasByName(String name, int type, boolean exactMatchOnly);

	/**
	 * Names that isValidAliasName refuses (one containing a double quote, or blank after trimming)
	 * return null with no native call, the same result as a name that is not found. A null name or
	 * a null type throws NullPointerException. The type goes to the native side as its ordinal: 0
	 * for MIDI_IN, 1 for MIDI_OUT.
	 */
	public static Alias getAliasByName(String name, AliasType type, boolean exactMatchOnly)
	{
		if(!isValidAliasName(name))
		{
			return null;
		}

		return nGetAliasByName(name, type.getOrdinal(), exactMatchOnly);
	}

	public static Alias getAliasByName(String name, boolean input, boolean exactMatchOnly)
	{
		return getAliasByName(name, input ? AliasType.MIDI_IN : AliasType.MIDI_OUT, exactMatchOnly);
	}

	static native boolean nRenameAlias(int handle, String name);
	static native boolean nSetAliasDev(int handle, String device);
	static native boolean nSetAliasDevIndex(int handle, int index);
	static native boolean nDeleteAlias(int handle);

	/**
	 * Builds an Alias from raw parts. A type code outside the enum gives a null type; such an
	 * alias is neither input nor output, open throws, close returns false and getState returns
	 * NOT_EXISTS.
	 */
	static Object createAlias(int handle, String name, String device, int type)
	{
		return new Alias(handle, name, device, AliasType.getFromOrdinal(type));
	}


	public static native boolean presetHasSpecificPorts(boolean midiInput, int presetId);
	public static native boolean actionHasSpecificPorts(boolean midiInput, int presetId, int actionId, int eventId);

	public static native void removeProjectAliases(boolean midiInput);
	public static native void removePresetAliases(boolean midiInput, int presetId);
	public static native void removeActionAliases(boolean midiInput, int presetId, int actionId, int eventId);

	public static native String getProjectAliasesString(boolean midiInput);
	public static native String getPresetAliasesString(boolean midiInput, int presetId);
	public static native String getActionAliasesString(boolean midiInput, int presetId, int actionId, int eventId);


	static native boolean nIsProjectDefaultAlias(int handle);
	static native boolean nIsPresetDefaultAlias(int handle, int presetId);
	static native boolean nIsActionAlias(int handle, int presetId, int actionId, int eventId);

	static native boolean nSetProjectDefaultAlias(int handle, boolean isPreset);
	static native boolean nSetPresetDefaultAlias(int handle, boolean isPreset, int presetId);
	static native boolean nSetActionAlias(int handle, boolean isPreset, int presetId, int actionId, int eventId);



	private static native int nGetRouteCount();
	private static native Route nGetRoute(int index);

	/**
	 * Same count-then-fetch loop as the alias lists; indices whose lookup yields null are skipped.
	 */
	public static List getRouteList()
	{
		int count = nGetRouteCount();
		List list = new ArrayList(count);

		for(int i = 0; i < count; ++i)
		{
			Route r = nGetRoute(i);

			if(r != null)
			{
				list.add(r);
			}
		}

		return list;
	}


	private static native int nCreateRoute(int inputHandle, int outputHandle);
	/**
	 * If either alias is null, returns null without calling the native side. A negative result
	 * from nCreateRoute gives null; 0 or above is the new route's handle, which is stored with the
	 * two given alias objects.
	 */
	public static Route createRoute(Alias input, Alias output)
	{
		if(input == null || output == null)
		{
			return null;
		}

		int route = nCreateRoute(input.handle, output.handle);

		if(route >= 0)
		{
			return new Route(route, input, output);
		}

		return null;
	}


	/**
	 * Passes inputId and outputId as alias indices to nGetAlias. The first lookup accepts only
	 * input aliases and the second only output aliases, with every state and device filter on. If
	 * either lookup yields null, no Route is built and null is returned.
	 */
	static Object createRoute(int handle, int inputId, int outputId)
	{
		Alias input = nGetAlias(inputId, true, false, true, true, true, true);
		Alias output = nGetAlias(outputId, false, true, true, true, true, true);

		if(input == null || output == null)
		{
			return null;
		}

		return new Route(handle, input, output);
	}

	static native boolean nModifyRoute(int handle, int new_route_input, int new_route_output);

	public static native void removeAllRoutes();

	/**
	 * Removes every alias and returns how many were removed.
	 */
	public static native int removeAllAliases();

	/**
	 * Re-reads the device lists; with force set, even when nothing seems to have changed.
	 */
	public static native void refreshDevList(boolean force);

	public static native boolean isVirtualMidiDriverInstalled();
	public static native int getMaxVirtualMidiPortCount();
	public static native boolean isVirtualMidiUsingShortNames();
	public static native void setVirtualMidiUseShortNames(boolean useShortNames);
	/**
	 * Name of the virtual ports without the port number, in the short or the long form.
	 */
	public static native String getVirtualBasePortName(boolean shortName);
	public static native boolean hasPersistentMIDIPorts();
	/**
	 * Checks for virtual ports left over from an older version.
	 */
	public static native void checkOldVirtualPorts();

	/**
	 * Port name with the parts that tell input and output apart removed, so that the input and
	 * output alias of one port give the same name.
	 */
	public static native String getNormalizedMIDIPortName(String name, boolean isInput);

	/**
	 * Readable description of a MIDI message given as text, for example as hex bytes.
	 */
	public static native String parseMIDIMessageToStringRepresentation(String midiMessage);

	/**
	 * Told when an alias was renamed.
	 */
	public static interface MIDIAliasRenameListener
	{
		public void onMIDIAliasRenamed();
	}

	/**
	 * Shared by all threads and guarded by synchronizing on the list itself. add skips a listener
	 * the list already contains (by equals), so each registered listener is called at most once
	 * per rename.
	 */
	private static final List aliasRenameListeners = new ArrayList();

	public static void addMIDIAliasRenameListener(MIDIAliasRenameListener listener)
	{
		synchronized(aliasRenameListeners)
		{
			if(!aliasRenameListeners.contains(listener))
			{
				aliasRenameListeners.add(listener);
			}
		}
	}

	public static void removeMIDIAliasRenameListener(MIDIAliasRenameListener listener)
	{
		synchronized(aliasRenameListeners)
		{
			aliasRenameListeners.remove(listener);
		}
	}

	/**
	 * Copies the listeners to an array under the lock and calls them outside it. A listener can
	 * therefore add or remove listeners during its call without a ConcurrentModificationException,
	 * and such changes take effect from the next rename.
	 */
	private static void fireAliasRenamed()
	{
		Object[] listeners;
		synchronized(aliasRenameListeners)
		{
			listeners = aliasRenameListeners.toArray();
		}
		for(int i = 0; i < listeners.length; ++i)
		{
			((MIDIAliasRenameListener) listeners[i]).onMIDIAliasRenamed();
		}
	}

	static native boolean nAliasExists(int handle);
	static native int nGetAliasFlags(int handle);
	static native String nGetAliasSerialNumber(int handle);
	static native boolean nSetAliasActiveSensingAllowed(int handle, boolean allowed);
	static native boolean nSetAliasTimingMessageAllowed(int handle, boolean allowed);


	/**
	 * Kind of an alias. The ordinal is the native alias type code.
	 */
	public static enum AliasType
	{
		MIDI_IN,
		MIDI_OUT;

		public int getOrdinal()
		{
			return ordinal();
		}

		public static AliasType getFromOrdinal(int ordinal)
		{
			// Codes outside the list yield null, the same way State.byIndex does.
			return (ordinal >= 0 && ordinal < values().length) ? values()[ordinal] : null;
		}
	}

	/**
	 * Equality and hash use only the handle and type. Two objects for the same native alias are
	 * therefore equal even when their cached names differ.
	 */
	public static class Alias implements Comparable
	{
		private String aliasName, devName;
		/**
		 * Package-private so that MIDI and Route can pass it to native calls directly. It is
		 * negative for the placeholder entries and set to -1 after a successful delete.
		 */
		int handle;
		private AliasType type;
		/**
		 * Bits read by updateFlags: 0x01 auto alias, 0x02 pending unplugged, 0x04 active sensing
		 * allowed, 0x08 timing messages allowed, 0x10 don't query for a device.
		 */
		private int flags;

		/**
		 * Entries that stand for no real alias, for lists and combo boxes. Their handles are
		 * negative and match no native alias.
		 */
		public static final Alias NONE = new Alias(-1, "(none)", "", null);
		public static final Alias AUTO = new Alias(-2, "(auto)", "", null);
		public static final Alias DEFAULT = new Alias(-3, "(default)", "", null);
		public static final Alias SPECIAL = new Alias(-4, "(special)", "", null);


		private Alias()
		{
		}

		Alias(int handle, String name, String device, AliasType type)
		{
			this.handle = handle;
			aliasName = name;
			devName = device;
			this.type = type;
		}


		public String getAliasName()
		{
			return aliasName;
		}

		public String getDevName()
		{
			return devName;
		}

		public AliasType getType()
		{
			return type;
		}


		public boolean isMidiIn()
		{
			return type == AliasType.MIDI_IN;
		}

		public boolean isMidiOut()
		{
			return type == AliasType.MIDI_OUT;
		}

		/**
		 * True only when the alias name equals the device name ignoring case, for example
		 * "Keyboard" on device "KEYBOARD". It is false if either is null. rename, delete and
		 * setDevice refuse such aliases and return false without a native call.
		 */
		public boolean isDeviceAlias()
		{
			if(aliasName == null || devName == null || !aliasName.equalsIgnoreCase(devName))
			{
				return false;
			}

			return true;
		}

		public boolean rename(String newName)
		{
			if(isDeviceAlias())
			{
				return false;
			}

			// The cached name changes and listeners are told only when the native rename succeeds.
			// Listeners receive no arguments, so they must re-read whatever names they show.
			if(MIDI.nRenameAlias(handle, newName))
			{
				aliasName = newName;
				fireAliasRenamed();

				return true;
			}

			return false;
		}

		public boolean delete()
		{
			if(isDeviceAlias())
			{
				return false;
			}

			// On success the names are emptied and the handle becomes -1, so later native calls on
			// this object pass -1 rather than the removed alias's handle.
			if(MIDI.nDeleteAlias(handle))
			{
				devName = "";
				aliasName = "";
				handle = -1;

				return true;
			}

			return false;
		}


		/**
		 * Scans every alias index and returns the first whose name equals aliasName ignoring case,
		 * or null if none does. With includeMapping and aliasHasPrecedence both true, as setDevice
		 * passes them, every state filter and the device-alias filter are on. Only one direction
		 * is accepted: input when isMidiInput is true, output otherwise.
		 */
		private static Alias getAliasByName(String aliasName, boolean isMidiInput, boolean includeMapping, boolean aliasHasPrecedence)
		{
			int count = MIDI.nGetAliasCount();

			for(int i = 0; i < count; ++i)
			{
				Alias alias = nGetAlias(i, isMidiInput, !isMidiInput, includeMapping, aliasHasPrecedence, aliasHasPrecedence, !aliasHasPrecedence || includeMapping);

				if(alias != null)
				{
					if(alias.aliasName.equalsIgnoreCase(aliasName))
					{
						return alias;
					}
				}
			}

			return null;
		}


		public boolean setDevice(String newDeviceName)
		{
			if(isDeviceAlias())
			{
				return false;
			}

			// A non-empty name must match an existing alias of the same direction; that alias's
			// handle is sent to nSetAliasDevIndex. A null or empty name instead detaches the alias
			// by setting its device to the empty string.
			if(newDeviceName != null && newDeviceName.length() != 0)
			{
				Alias deviceAlias = getAliasByName(newDeviceName, isMidiIn(), true, true);

				if(deviceAlias != null && MIDI.nSetAliasDevIndex(handle, deviceAlias.handle))
				{
					devName = newDeviceName;

					return true;
				}
			}
			else
			{
				if(MIDI.nSetAliasDev(handle, ""))
				{
					devName = "";

					return true;
				}
			}

			return false;
		}

		/**
		 * Attaches the device of the given device alias. An entry such as NONE, whose device name
		 * is empty, detaches the alias.
		 */
		public boolean setDevice(Alias deviceAlias)
		{
			// A null deviceAlias throws NullPointerException.
			return setDevice(deviceAlias.getDevName());
		}

		/**
		 * An empty device name, or a type that is neither MIDI_IN nor MIDI_OUT, throws a checked
		 * Exception. The catch passes that, and anything the native call throws, through
		 * sneakyThrow, so it reaches the caller unwrapped and undeclared. A null device name
		 * passes the empty check.
		 */
		public void open()
		{
			try
			{
				if("".equals(getDevName()))
				{
					throw new Exception("This port alias is not attached to a device.");
				}

				if(type == AliasType.MIDI_IN || type == AliasType.MIDI_OUT)
				{
					MIDI.nOpenMidiDevice(handle);
				}
				else
				{
					throw new Exception("Cannot open device: neither MIDI IN nor MIDI OUT");
				}
			}
			catch(Throwable e)
			{
				throw sneakyThrow(e);
			}
		}

		public boolean close()
		{
			if(type == AliasType.MIDI_IN || type == AliasType.MIDI_OUT)
			{
				return MIDI.nCloseMidiDevice(handle);
			}

			return false;
		}


		/**
		 * Each state test makes its own native query and compares the raw code with an ordinal of
		 * State. The declaration order of State is therefore tied to the native state codes, and
		 * two consecutive tests can see different states.
		 */
		public boolean isOpen()
		{
			if(type == AliasType.MIDI_IN || type == AliasType.MIDI_OUT)
			{
				if(MIDI.nGetMidiDeviceState(handle) == State.OPEN.ordinal())
				{
					return true;
				}
			}

			return false;
		}

		public boolean isClosed()
		{
			if(type == AliasType.MIDI_IN || type == AliasType.MIDI_OUT)
			{
				if(MIDI.nGetMidiDeviceState(handle) == State.CLOSED.ordinal())
				{
					return true;
				}
			}

			return false;
		}

		public boolean isPending()
		{
			if(type == AliasType.MIDI_IN || type == AliasType.MIDI_OUT)
			{
				if(MIDI.nGetMidiDeviceState(handle) == State.PENDING.ordinal())
				{
					return true;
				}
			}

			return false;
		}

		public boolean isUnplugged()
		{
			if(type == AliasType.MIDI_IN || type == AliasType.MIDI_OUT)
			{
				if(MIDI.nGetMidiDeviceState(handle) == State.UNPLUGGED.ordinal())
				{
					return true;
				}
			}

			return false;
		}

		public State getState()
		{
			if(type == AliasType.MIDI_IN || type == AliasType.MIDI_OUT)
			{
				// byIndex returns null for any code outside the enum, so getState can return null
				// as well as a State.
				return State.byIndex(MIDI.nGetMidiDeviceState(handle));
			}

			return State.NOT_EXISTS;
		}

		public enum State
		{
			NOT_EXISTS("error"),
			NOT_ASSIGNED("unassigned"),
			UNPLUGGED("unplugged"),
			CLOSED("closed"),
			OPEN("open"),
			PENDING("pending");

			/**
			 * Computed once when the class is initialized. byIndex maps 4 to OPEN and maps 6 or -1
			 * to null.
			 */
			private static int stateCount = State.values().length;
			private final String label;


			State(String label)
			{
				this.label = label;
			}

			public static State byIndex(int index)
			{
				return (index >= 0 && index < stateCount) ? State.values()[index] : null;
			}

			@Override
			public final String toString()
			{
				return label;
			}
		}


		public boolean exists()
		{
			return MIDI.nAliasExists(handle);
		}

		/**
		 * Re-reads the flags below from the native side.
		 */
		public void updateFlags()
		{
			// Only this method writes flags. Both setters below call it after their native call
			// whatever that call returned, so the cache matches the native side even when a change
			// did not take effect.
			flags = MIDI.nGetAliasFlags(handle);
		}

		public boolean isAutoAlias()
		{
			return (flags & 0x01) != 0;
		}

		public boolean isPendingUnplugged()
		{
			return (flags & 0x02) != 0;
		}

		public boolean isActiveSensingAllowed()
		{
			return (flags & 0x04) != 0;
		}

		public void setActiveSensingAllowed(boolean allowed)
		{
			MIDI.nSetAliasActiveSensingAllowed(handle, allowed);
			updateFlags();
		}

		public boolean isTimingMessageAllowed()
		{
			return (flags & 0x08) != 0;
		}

		public void setTimingMessageAllowed(boolean allowed)
		{
			MIDI.nSetAliasTimingMessageAllowed(handle, allowed);
			updateFlags();
		}

		public boolean dontQueryForDevice()
		{
			return (flags & 0x10) != 0;
		}

		public String getSerialNumber()
		{
			return MIDI.nGetAliasSerialNumber(handle);
		}

		/**
		 * True when this alias and the other are the input and the output alias of one port.
		 */
		public boolean isInOutPairWith(Alias other)
		{
			// Requires opposite directions and equal normalized names. An alias with a null type
			// counts as output here, because isMidiIn is false for it.
			return isMidiIn() != other.isMidiIn() && getNormalizedMIDIPortName(aliasName, isMidiIn()).equals(getNormalizedMIDIPortName(other.aliasName, other.isMidiIn()));
		}

		public boolean isProjectDefault()
		{
			return MIDI.nIsProjectDefaultAlias(handle);
		}

		public boolean isPresetDefault(int presetId)
		{
			return MIDI.nIsPresetDefaultAlias(handle, presetId);
		}

		public boolean isActionAlias(int presetId, int actionId, int eventId)
		{
			return MIDI.nIsActionAlias(handle, presetId, actionId, eventId);
		}

		public boolean setProjectDefault(boolean dflt)
		{
			return MIDI.nSetProjectDefaultAlias(handle, dflt);
		}

		public boolean setPresetDefault(boolean dflt, int presetId)
		{
			return MIDI.nSetPresetDefaultAlias(handle, dflt, presetId);
		}

		public boolean setActionAlias(boolean isAlias, int presetId, int actionId, int eventId)
		{
			return MIDI.nSetActionAlias(handle, isAlias, presetId, actionId, eventId);
		}



		@Override
		public final boolean equals(Object object)
		{
			if(object instanceof Alias)
			{
				Alias otherAlias = (Alias) object;

				if(otherAlias.handle != handle || otherAlias.getType() != getType())
				{
					return false;
				}

				return true;
			}

			return false;
		}

		@Override
		public final int hashCode()
		{
			// Handle 3 with MIDI_OUT gives 3 * 31 + 1 = 94; a null type adds 0. Equal aliases
			// share both handle and type, so their hashes match.
			return handle * 31 + (type == null ? 0 : type.ordinal());
		}

		public void update()
		{
			// Passes this alias's handle to nGetAlias, accepting only its own direction with every
			// other filter on. If the result is null the cached names stay as they were; type and
			// flags are never refreshed here.
			Alias newAlias = nGetAlias(handle, isMidiIn(), isMidiOut(), true, true, true, true);

			if(newAlias != null)
			{
				aliasName = newAlias.aliasName;
				devName = newAlias.devName;
			}
		}

		@Override
		public final String toString()
		{
			// Gives "Synth -> USB Port" when the device differs from the name and is non-empty. A
			// device alias, or one with no device, shows just its name.
			String result = aliasName;

			if(!isDeviceAlias() && devName.length() > 0)
			{
				result += " -> " + devName;
			}

			return result;
		}

		public int compareTo(Alias other)
		{
			// Orders by name ignoring case. This is not consistent with equals: two aliases with
			// the same name but different handles compare as 0.
			return aliasName.compareToIgnoreCase(other.aliasName);
		}

		public final int compareTo(Object object)
		{
			Alias otherAlias = (Alias) object;

			return compareTo(otherAlias);
		}

		// Rethrows any throwable without declaring it
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
		{
			// The cast to T has no effect at run time, so the original throwable is rethrown
			// unchanged. The RuntimeException return type lets open end its catch block with throw
			// sneakyThrow(e).
			throw (T) thrown;
		}
	}

	public static boolean isValidAliasName(String name)
	{
		// A null name throws NullPointerException. A name with a double quote anywhere is refused
		// before trimming.
		int index = name.indexOf('\"');
		if(index >= 0)
		{
			return false;
		}

		// The trim serves only the blank test, and the caller's string is left as is. " Bass " is
		// valid, "   " is not.
		name = name.trim();
		if(name.length() == 0)
		{
			return false;
		}

		return true;
	}


	/**
	 * Represents a route from an input port alias to an output port alias.
	 */
	public static class Route
	{
		private Alias input;
		private Alias output;

		/**
		 * Comes from nCreateRoute or the native route list. equals compares only this handle, so
		 * two routes with the same handle are equal whatever their endpoints.
		 */
		private int handle;


		private Route()
		{
		}

		Route(int handle, Alias inputAlias, Alias outputAlias)
		{
			this.handle = handle;
			input = inputAlias;
			output = outputAlias;
		}

		public Alias getInput()
		{
			return input;
		}

		public boolean setInput(Alias newInput)
		{
			// Sends the new input together with the current output. The cached input changes only
			// on success, and a null newInput throws NullPointerException.
			if(MIDI.nModifyRoute(handle, newInput.handle, output.handle))
			{
				input = newInput;

				return true;
			}

			return false;
		}

		public Alias getOutput()
		{
			return output;
		}

		public boolean setOutput(Alias newOutput)
		{
			// Mirrors setInput: keeps the current input, sends the new output, and updates the
			// cache only when the native call reports success.
			if(MIDI.nModifyRoute(handle, input.handle, newOutput.handle))
			{
				output = newOutput;

				return true;
			}

			return false;
		}

		public boolean delete()
		{
			// Deletes by passing -1 for both endpoints. The cached aliases are kept, so toString
			// still shows the old endpoints afterwards.
			return MIDI.nModifyRoute(handle, -1, -1);
		}

		@Override
		public final boolean equals(Object object)
		{
			if(object instanceof Route)
			{
				Route otherRoute = (Route) object;

				if(otherRoute.handle != handle)
				{
					return false;
				}

				return true;
			}

			return false;
		}

		@Override
		public final String toString()
		{
			// Shows alias names only, not device names, for example "Route: Keys -> Synth".
			return "Route: " + input.getAliasName() + " -> " + output.getAliasName();
		}
	}
}
