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
import com.selrimex.mt.standin.project.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * The natives of the program's com.selrimex.mt.jni.TranslatorJNI (see Bindings for the naming
 * rule): the translators of a preset (the program calls the preset "device"), by position. For
 * a position without a preset or translator (the program asks with -1 while none is selected)
 * the answer is empty: null, 0, "", false, -1 (no action); a change asked for it changes nothing.
 */
public final class TranslatorJNI
{
	private TranslatorJNI()
	{
	}

	private static Project project()
	{
		return Engine.get().getProject();
	}

	public static int getTranslatorCount(int device)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(device);
			return p == null ? 0 : p.getTranslators().size();
		}
	}

	/** The translator's row: active, name, incoming, outgoing, options. */
	public static String[] getTranslator(int device, int translator)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			return t == null ? null : t.row();
		}
	}

	/** The rows of all translators of the preset, one after the other. */
	public static String[] getTranslators(int device)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(device);
			if (p == null)
				return null;
			List<String> rows = new ArrayList<>();
			for (Translator t : p.getTranslators())
				rows.addAll(List.of(t.row()));
			return rows.toArray(new String[0]);
		}
	}

	public static String getTranslatorName(int device, int translator)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			return t == null ? "" : t.getName();
		}
	}

	/** The type of the incoming (primary) or outgoing action; -1 without a translator. */
	public static int nGetActionType(int device, int translator, boolean primary)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			return t == null ? -1 : t.getAction(primary).getType();
		}
	}

	/** Adds a translator at the row (-1 or out of range: at the end); returns its row, -1 without a preset. */
	public static int addTranslator(int device, int atRow, String name)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(device);
			return p == null ? -1 : p.addTranslator(atRow, name);
		}
	}

	public static void deleteTranslator(int device, int translator)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(device);
			if (p != null)
				p.deleteTranslator(translator);
		}
	}

	public static void moveTranslator(int device, int fromIdx, int toIdx)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(device);
			if (p != null)
				p.moveTranslator(fromIdx, toIdx);
		}
	}

	public static void renameTranslator(int device, int translator, String name)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			if (t != null)
				t.setName(name);
		}
	}

	public static void setTranslatorEnabled(int device, int translator, boolean enabled)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			if (t != null)
				t.setActive(enabled);
		}
	}

	public static boolean getStopProcessing(int device, int translator)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			return t != null && t.isStopProcessing();
		}
	}

	public static void setStopProcessing(int device, int translator, boolean stopProcessing)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			if (t != null)
				t.setStopProcessing(stopProcessing);
		}
	}

	public static boolean getSwallow(int device, int translator)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			return t != null && t.isSwallow();
		}
	}

	public static void setTranslatorSwallow(int device, int translator, boolean swallow)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			if (t != null)
				t.setSwallow(swallow);
		}
	}

	// ---------------------------------------------------------------------------------------
	// clipboard and text (the translator's section of the project file)

	/** The translator as its clipboard blob: its text with its specific ports. */
	public static String[] getClipboardData(int device, int translator)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			MidiModel midi = Engine.get().getMidi();
			return t == null ? null : ProjectFile.clipboard(ProjectFile.write(t), midi, midi.actionAliasLines(0, List.of(t)));
		}
	}

	/**
	 * Inserts the translator of a clipboard blob, with its specific ports, into the preset at the
	 * row {@code count} (the program passes the destination row; out of range: at the end); false
	 * without a preset or if the lines are not a translator.
	 */
	public static boolean addFromClipboardData(int device, String[] lines, int count)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(device);
			if (p == null || lines == null)
				return false;
			Translator t;
			try
			{
				List<String> ports = new ArrayList<>();
				t = ProjectFile.readTranslator(List.of(lines), project(), ports);
				if (t != null)
					Engine.get().getMidi().setActionAliases(ports, List.of(t));
			}
			catch (IllegalArgumentException e)
			{
				return false;
			}
			if (t == null)
				return false;
			p.getTranslators().add(count < 0 || count > p.getTranslators().size() ? p.getTranslators().size() : count, t);
			return true;
		}
	}

	/** The translator as text; null for a position without a translator. */
	public static String[] exportAsText(int device, int translator)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(device, translator);
			return t == null ? null : ProjectFile.write(t).toArray(new String[0]);
		}
	}
}
