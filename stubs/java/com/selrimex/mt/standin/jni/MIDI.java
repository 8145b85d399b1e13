/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.actions.MidiMessages;
import com.selrimex.mt.standin.midi.MidiModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The natives of the program's com.selrimex.mt.jni.MIDI (see Bindings for the naming rule): the
 * virtual MIDI ports (the stand-in's devices), the alias table, the scopes (project, preset and
 * action aliases) and the routes of the MidiModel. Alias and Route objects are made by the
 * program's own factories MIDI.createAlias and MIDI.createRoute, as the core does.
 * <p>
 * Scopes: {@code presetId} is the preset's position, {@code actionId} the translator's; the
 * aliases of an action are those of the translator's MIDI trigger (input aliases) or MIDI action
 * (output aliases), and the program knows one event of an action ({@code eventId} 0): other
 * event numbers have no aliases.
 */
public final class MIDI
{
	private static Method createAlias;
	private static Method createRoute;

	private MIDI()
	{
	}

	private static MidiModel midi()
	{
		return Engine.get().getMidi();
	}

	private static com.selrimex.mt.jni.MIDI.Alias newAlias(int handle, MidiModel.Alias a)
	{
		try
		{
			if (createAlias == null)
			{
				createAlias = com.selrimex.mt.jni.MIDI.class.getDeclaredMethod("createAlias", int.class, String.class, String.class, int.class);
				createAlias.setAccessible(true);
			}
			return (com.selrimex.mt.jni.MIDI.Alias) createAlias.invoke(null, handle, a.name, a.device, a.type);
		}
		catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
		{
			throw new IllegalStateException("the program's MIDI.createAlias can't be called", e);
		}
	}

	private static com.selrimex.mt.jni.MIDI.Route newRoute(int handle, int input, int output)
	{
		try
		{
			if (createRoute == null)
			{
				createRoute = com.selrimex.mt.jni.MIDI.class.getDeclaredMethod("createRoute", int.class, int.class, int.class);
				createRoute.setAccessible(true);
			}
			return (com.selrimex.mt.jni.MIDI.Route) createRoute.invoke(null, handle, input, output);
		}
		catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
		{
			throw new IllegalStateException("the program's MIDI.createRoute can't be called", e);
		}
	}

	// virtual ports

	public static boolean isVirtualMidiDriverInstalled()
	{
		return true;
	}

	public static boolean hasPersistentMIDIPorts()
	{
		return false;
	}

	public static int getMaxVirtualMidiPortCount()
	{
		return MidiModel.MAX_VIRTUAL_PORTS;
	}

	public static int getVirtualMidiPortCount()
	{
		return midi().getVirtualPortCount();
	}

	public static boolean setVirtualMidiPortCount(int count)
	{
		return midi().setVirtualPortCount(count);
	}

	public static boolean isVirtualMidiUsingShortNames()
	{
		return midi().isShortNames();
	}

	public static void setVirtualMidiUseShortNames(boolean useShortNames)
	{
		midi().setShortNames(useShortNames);
	}

	public static String getVirtualBasePortName(boolean shortName)
	{
		return midi().getBaseName(shortName);
	}

	/**
	 * Looks for virtual ports an older version left behind: the stand-in's ports live only while
	 * it runs, so there are none.
	 */
	public static void checkOldVirtualPorts()
	{
	}

	public static String[] getMidiDevices(boolean midiInput)
	{
		return midi().deviceNames().toArray(new String[0]);
	}

	public static void refreshDevList(boolean force)
	{
		midi().rescan(force);
	}

	// devices

	public static void nOpenMidiDevice(int handle)
	{
		midi().open(handle);
	}

	public static boolean nCloseMidiDevice(int handle)
	{
		return midi().close(handle);
	}

	public static int nGetMidiDeviceState(int handle)
	{
		return midi().getState(handle);
	}

	// aliases

	public static int nGetAliasCount()
	{
		return midi().getAliasCount();
	}

	public static com.selrimex.mt.jni.MIDI.Alias nGetAlias(int index, boolean acceptMidiInput, boolean acceptMidiOutput, boolean acceptWorkingState, boolean acceptPresetState, boolean acceptActionState, boolean acceptDeviceAlias)
	{
		MidiModel.Alias a = midi().getAlias(index);
		return midi().accepts(a, acceptMidiInput, acceptMidiOutput, acceptWorkingState, acceptDeviceAlias) ? newAlias(index, a) : null;
	}

	/** nGetAlias, and further: auto aliases and aliases pending unplugging only if accepted. */
	public static com.selrimex.mt.jni.MIDI.Alias nGetAliasFiltered(int index, boolean acceptMidiInput, boolean acceptMidiOutput, boolean acceptWorkingState, boolean acceptPresetState, boolean acceptActionState, boolean acceptDeviceAlias, boolean acceptAutoAlias, boolean acceptPendingUnplugged)
	{
		int flags = midi().getFlags(index);
		if ((!acceptAutoAlias && (flags & MidiModel.FLAG_AUTO) != 0)
			|| (!acceptPendingUnplugged && (flags & MidiModel.FLAG_PENDING_UNPLUGGED) != 0))
			return null;
		return nGetAlias(index, acceptMidiInput, acceptMidiOutput, acceptWorkingState, acceptPresetState, acceptActionState, acceptDeviceAlias);
	}

	/** The alias at the position if the project uses it, else null. */
	public static com.selrimex.mt.jni.MIDI.Alias nGetAliasUsedInProject(int index)
	{
		MidiModel.Alias a = midi().getAlias(index);
		return a != null && midi().usedHandles().contains(index) ? newAlias(index, a) : null;
	}

	public static boolean midiAliasExists(String name, boolean input, boolean output)
	{
		return name != null && midi().exists(name, input, output);
	}

	/** The alias of the type with the name; a new one, not attached, if there is none. */
	public static com.selrimex.mt.jni.MIDI.Alias nGetAliasByName(String name, int type, boolean exactMatchOnly)
	{
		int handle = midi().findOrCreate(name, type, exactMatchOnly);
		return handle < 0 ? null : newAlias(handle, midi().getAlias(handle));
	}

	public static boolean nRenameAlias(int handle, String name)
	{
		return midi().rename(handle, name);
	}

	public static boolean nSetAliasDev(int handle, String device)
	{
		return midi().setDevice(handle, device);
	}

	public static boolean nSetAliasDevIndex(int handle, int index)
	{
		return midi().setDeviceOf(handle, index);
	}

	public static boolean nDeleteAlias(int handle)
	{
		return midi().delete(handle);
	}

	public static int removeAllAliases()
	{
		return midi().removeAllUserAliases();
	}

	public static boolean nAliasExists(int handle)
	{
		return midi().isAttachedToPresentDevice(handle);
	}

	public static int nGetAliasFlags(int handle)
	{
		return midi().getFlags(handle);
	}

	/** The virtual ports have no serial number. */
	public static String nGetAliasSerialNumber(int handle)
	{
		return "";
	}

	public static boolean nSetAliasActiveSensingAllowed(int handle, boolean allowed)
	{
		return midi().setFlag(handle, MidiModel.FLAG_ACTIVE_SENSING, allowed);
	}

	public static boolean nSetAliasTimingMessageAllowed(int handle, boolean allowed)
	{
		return midi().setFlag(handle, MidiModel.FLAG_TIMING, allowed);
	}

	public static String getNormalizedMIDIPortName(String name, boolean isInput)
	{
		return MidiModel.getNormalizedName(name, isInput);
	}

	// scopes

	public static boolean nIsProjectDefaultAlias(int handle)
	{
		return midi().isInScope(handle, -1, -1);
	}

	public static boolean nIsPresetDefaultAlias(int handle, int presetId)
	{
		return presetId >= 0 && midi().isInScope(handle, presetId, -1);
	}

	public static boolean nIsActionAlias(int handle, int presetId, int actionId, int eventId)
	{
		return presetId >= 0 && actionId >= 0 && eventId == 0 && midi().isInScope(handle, presetId, actionId);
	}

	public static boolean nSetProjectDefaultAlias(int handle, boolean isPreset)
	{
		return midi().setInScope(handle, isPreset, -1, -1);
	}

	public static boolean nSetPresetDefaultAlias(int handle, boolean isPreset, int presetId)
	{
		return presetId >= 0 && midi().setInScope(handle, isPreset, presetId, -1);
	}

	public static boolean nSetActionAlias(int handle, boolean isPreset, int presetId, int actionId, int eventId)
	{
		return presetId >= 0 && actionId >= 0 && eventId == 0 && midi().setInScope(handle, isPreset, presetId, actionId);
	}

	public static boolean presetHasSpecificPorts(boolean midiInput, int presetId)
	{
		return presetId >= 0 && !midi().getScope(midiInput, presetId, -1).isEmpty();
	}

	public static boolean actionHasSpecificPorts(boolean midiInput, int presetId, int actionId, int eventId)
	{
		return presetId >= 0 && actionId >= 0 && eventId == 0 && !midi().getScope(midiInput, presetId, actionId).isEmpty();
	}

	public static void removeProjectAliases(boolean midiInput)
	{
		midi().clearScope(midiInput, -1, -1);
	}

	public static void removePresetAliases(boolean midiInput, int presetId)
	{
		if (presetId >= 0)
			midi().clearScope(midiInput, presetId, -1);
	}

	public static void removeActionAliases(boolean midiInput, int presetId, int actionId, int eventId)
	{
		if (presetId >= 0 && actionId >= 0 && eventId == 0)
			midi().clearScope(midiInput, presetId, actionId);
	}

	public static String getProjectAliasesString(boolean midiInput)
	{
		return midi().aliasesString(midi().getScope(midiInput, -1, -1));
	}

	/** The preset's default aliases; "" for a position without a preset. */
	public static String getPresetAliasesString(boolean midiInput, int presetId)
	{
		return presetId < 0 ? "" : midi().aliasesString(midi().getScope(midiInput, presetId, -1));
	}

	public static String getActionAliasesString(boolean midiInput, int presetId, int actionId, int eventId)
	{
		if (presetId < 0 || actionId < 0 || eventId != 0)
			return "";
		return midi().aliasesString(midi().getScope(midiInput, presetId, actionId));
	}

	// routes

	public static int nGetRouteCount()
	{
		return midi().getRouteCount();
	}

	public static com.selrimex.mt.jni.MIDI.Route nGetRoute(int index)
	{
		int[] r = midi().getRoute(index);
		return r == null ? null : newRoute(index, r[0], r[1]);
	}

	public static int nCreateRoute(int inputHandle, int outputHandle)
	{
		return midi().createRoute(inputHandle, outputHandle);
	}

	public static boolean nModifyRoute(int handle, int new_route_input, int new_route_output)
	{
		return midi().modifyRoute(handle, new_route_input, new_route_output);
	}

	public static void removeAllRoutes()
	{
		midi().removeAllRoutes();
	}

	// messages

	/**
	 * A readable description of a MIDI message given as text (see MidiMessages): its kind,
	 * channel and values, or why the text is no message; "" for an empty text.
	 */
	public static String parseMIDIMessageToStringRepresentation(String midiMessage)
	{
		String message;
		try
		{
			message = MidiMessages.normalize(midiMessage == null ? "" : midiMessage);
		}
		catch (IllegalArgumentException e)
		{
			return "Error: " + e.getMessage();
		}
		if (message.isEmpty())
			return "";
		String[] items = message.split(" ");
		if (!isByte(items[0]))
			return "MIDI message with the status byte in variable " + items[0];
		int status = Integer.parseInt(items[0], 16);
		if (status < 0xF0)
		{
			String channel = "channel " + ((status & 0x0F) + 1);
			switch (status & 0xF0)
			{
				case 0x80:
					return "Note Off on " + channel + ": note " + value(items[1]) + ", velocity " + value(items[2]);
				case 0x90:
					return "Note On on " + channel + ": note " + value(items[1]) + ", velocity " + value(items[2]);
				case 0xA0:
					return "Polyphonic Key Pressure on " + channel + ": note " + value(items[1]) + ", pressure " + value(items[2]);
				case 0xB0:
					return "Control Change on " + channel + ": controller " + value(items[1]) + ", value " + value(items[2]);
				case 0xC0:
					return "Program Change on " + channel + ": program " + value(items[1]);
				case 0xD0:
					return "Channel Pressure on " + channel + ": pressure " + value(items[1]);
				default:
					if (isByte(items[1]) && isByte(items[2]))
						return "Pitch Bend on " + channel + ": " + ((Integer.parseInt(items[1], 16) | (Integer.parseInt(items[2], 16) << 7)) - 8192);
					return "Pitch Bend on " + channel + ": LSB " + value(items[1]) + ", MSB " + value(items[2]);
			}
		}
		switch (status)
		{
			case 0xF0:
				return "System Exclusive, " + items.length + " bytes";
			case 0xF1:
				return "MIDI Time Code Quarter Frame: " + value(items[1]);
			case 0xF2:
				return "Song Position Pointer: LSB " + value(items[1]) + ", MSB " + value(items[2]);
			case 0xF3:
				return "Song Select: song " + value(items[1]);
			case 0xF6:
				return "Tune Request";
			case 0xF8:
				return "Timing Clock";
			case 0xFA:
				return "Start";
			case 0xFB:
				return "Continue";
			case 0xFC:
				return "Stop";
			case 0xFE:
				return "Active Sensing";
			case 0xFF:
				return "System Reset";
			default:
				return "Undefined System Message " + items[0];
		}
	}

	private static boolean isByte(String item)
	{
		return item.matches("[0-9A-F]{2}");
	}

	/** A data byte as a decimal number, a variable by its name. */
	private static String value(String item)
	{
		return isByte(item) ? Integer.toString(Integer.parseInt(item, 16)) : item;
	}
}
