/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.midi.MidiModel;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The natives of the program's com.selrimex.mt.jni.MIDI (see Bindings for the naming rule): the
 * virtual MIDI ports (the stand-in's devices) and the alias table of the MidiModel. Alias objects
 * are made by the program's own factory MIDI.createAlias, as the core does.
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
		MidiModel.Alias a = midi().getAlias(index);
		if (a == null || (!acceptAutoAlias && (a.flags & MidiModel.FLAG_AUTO) != 0)
			|| (!acceptPendingUnplugged && (a.flags & MidiModel.FLAG_PENDING_UNPLUGGED) != 0))
			return null;
		return nGetAlias(index, acceptMidiInput, acceptMidiOutput, acceptWorkingState, acceptPresetState, acceptActionState, acceptDeviceAlias);
	}

	public static String getProjectAliasesString(boolean midiInput)
	{
		Project project = Engine.get().getProject();
		synchronized (project)
		{
			return midi().aliasesString(project.getDefaultAliases(midiInput));
		}
	}

	/** The preset's default aliases; "" for a position without a preset. */
	public static String getPresetAliasesString(boolean midiInput, int presetId)
	{
		Project project = Engine.get().getProject();
		synchronized (project)
		{
			Preset p = project.getPreset(presetId);
			return p == null ? "" : midi().aliasesString(p.getDefaultAliases(midiInput));
		}
	}

	public static int nGetAliasFlags(int handle)
	{
		MidiModel.Alias a = midi().getAlias(handle);
		return a == null ? 0 : a.flags;
	}

	public static int nGetMidiDeviceState(int handle)
	{
		return midi().getState(handle);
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
}
