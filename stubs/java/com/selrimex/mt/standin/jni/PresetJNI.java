/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.midi.MidiModel;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.ProjectFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The natives of the program's com.selrimex.mt.jni.PresetJNI (see Bindings for the naming rule):
 * the presets of the engine's project, by position. For a position without a preset (the program
 * asks with -1 while none is selected) the answer is empty: null (the name, as the program's list
 * expects), "", false; a change asked for it changes nothing (false).
 * <p>
 * Preset names are unique and not empty: a rename to a taken or empty name is refused; a pasted
 * preset whose name is taken gets the first free name "name (2)", "name (3)", ... (a number the
 * name ends with is replaced). A change of a preset's name or active state queues PROJECT 4 with
 * the preset's position (the program refreshes that row).
 */
public final class PresetJNI
{
	/** PROJECT sub type of a preset whose state changed. */
	private static final String PROJECT = "PROJECT";
	private static final int PROJECT_PRESET_CHANGED = 4;

	private PresetJNI()
	{
	}

	private static Project project()
	{
		return Engine.get().getProject();
	}

	public static int getPresetCount()
	{
		synchronized (project())
		{
			return project().getPresets().size();
		}
	}

	/** The preset's name; null for a position without a preset (the program's list skips it). */
	public static String getPresetName(int presetIdx)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			return p == null ? null : p.getName();
		}
	}

	public static boolean isPresetActive(int presetIdx)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			return p != null && p.isActive();
		}
	}

	/** Adds a preset at the position (-1 or out of range: at the end); returns its position. */
	public static int addPreset(int mode, String presetName)
	{
		synchronized (project())
		{
			return project().addPreset(mode, presetName);
		}
	}

	public static boolean deletePreset(int presetIdx)
	{
		synchronized (project())
		{
			return project().deletePreset(presetIdx);
		}
	}

	/** Renames the preset; false (the name stays) for an empty name or one another preset has. */
	public static boolean renamePreset(int presetIdx, String presetName)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			int other = project().indexOfPreset(presetName);
			if (p == null || presetName.trim().isEmpty() || (other >= 0 && other != presetIdx))
				return false;
			p.setName(presetName);
		}
		presetChanged(presetIdx);
		return true;
	}

	public static boolean movePreset(int fromIdx, int toIdx)
	{
		synchronized (project())
		{
			return project().movePreset(fromIdx, toIdx);
		}
	}

	public static void setPresetActive(int presetIdx, boolean active)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			if (p == null || p.isActive() == active)
				return;
			p.setActive(active);
		}
		presetChanged(presetIdx);
	}

	/** Queues PROJECT 4 for the preset, whose row (name, active state) changed. */
	private static void presetChanged(int presetIdx)
	{
		Engine.get().getEvents().post(PROJECT, "", PROJECT_PRESET_CHANGED, presetIdx);
	}

	public static boolean isAlwaysActive(int presetIdx)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			return p != null && p.isAlwaysActive();
		}
	}

	public static void setAlwaysActive(int presetIdx, boolean alwaysActive)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			if (p != null)
				p.setAlwaysActive(alwaysActive);
		}
	}

	public static String getComments(int presetIdx)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			return p == null ? "" : p.getComments();
		}
	}

	public static void setComments(int presetIdx, String comments)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			if (p != null)
				p.setComments(comments);
		}
	}

	// ---------------------------------------------------------------------------------------
	// clipboard and text (the preset's section of the project file)

	/**
	 * The preset as its clipboard blob, its text with its translators' specific ports (the
	 * program passes the preset's position).
	 */
	public static String[] getClipboardData(int nDestinationIndex)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(nDestinationIndex);
			MidiModel midi = Engine.get().getMidi();
			return p == null ? null : ProjectFile.clipboard(ProjectFile.write(p), midi, midi.actionAliasLines(0, p.getTranslators()));
		}
	}

	/**
	 * Inserts the preset of a clipboard blob, its translators with their specific ports, at the
	 * position (out of range: at the end); false if the lines are not a preset.
	 */
	public static boolean addFromClipboardData(String[] data, int nDestinationIndex)
	{
		synchronized (project())
		{
			Preset p;
			try
			{
				List<String> ports = new ArrayList<>();
				p = data == null ? null : ProjectFile.readPreset(List.of(data), project(), ports);
				if (p != null)
					Engine.get().getMidi().setActionAliases(ports, p.getTranslators());
			}
			catch (IllegalArgumentException e)
			{
				return false;
			}
			if (p == null)
				return false;
			String base = p.getName().replaceFirst(" \\([0-9]+\\)$", "");
			for (int n = 2; project().indexOfPreset(p.getName()) >= 0; n++)
				p.setName(base + " (" + n + ")");
			int index = nDestinationIndex < 0 || nDestinationIndex > project().getPresets().size() ? project().getPresets().size() : nDestinationIndex;
			project().getPresets().add(index, p);
			return true;
		}
	}

	/** The preset as text; null for a position without a preset. */
	public static String[] exportAsText(int nPresetIndex)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(nPresetIndex);
			return p == null ? null : ProjectFile.write(p).toArray(new String[0]);
		}
	}

	/** Writes the preset as text into the file. */
	public static void savePresetAsTextFile(String path, int presetIdx)
	{
		String[] text = exportAsText(presetIdx);
		if (text == null)
			return;
		try
		{
			ProjectFile.save(new File(path), List.of(text));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException("cannot write " + path + ": " + e, e);
		}
	}
}
