/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * The natives of the program's com.selrimex.mt.jni.TranslatorJNI (see Bindings for the naming
 * rule): the translators of a preset (the program calls the preset "device"), by position. For
 * a position without a preset or translator (the program asks with -1 while none is selected)
 * the answer is empty: null, 0.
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
}
