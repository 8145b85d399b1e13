/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.project.Preset;
import com.selrimex.mt.standin.project.Project;

/**
 * The natives of the program's com.selrimex.mt.jni.PresetJNI (see Bindings for the naming rule):
 * the presets of the engine's project, by position. For a position without a preset (the program
 * asks with -1 while none is selected) the answer is empty: "", false.
 */
public final class PresetJNI
{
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

	public static String getPresetName(int presetIdx)
	{
		synchronized (project())
		{
			Preset p = project().getPreset(presetIdx);
			return p == null ? "" : p.getName();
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
}
