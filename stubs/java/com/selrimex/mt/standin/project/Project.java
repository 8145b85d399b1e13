/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The engine's project: the file it was loaded from or saved to, author info, the global
 * AppleScript, the started flag, its default MIDI port aliases and its presets (addressed by
 * position). A new project has no file, no author info, no script, no default aliases and no
 * presets.
 */
public final class Project
{
	private String fileName = "";
	private String authorName = "";
	private String authorContact = "";
	private String authorComments = "";
	private String authorWWW = "";
	private String authorCopyright = "";
	private String globalAppleScript = "";
	private boolean started = false;
	private int loadedFileVersion = 0;
	private final List<Preset> presets = new ArrayList<>();
	private final Set<Integer> defaultInputAliases = new HashSet<>();
	private final Set<Integer> defaultOutputAliases = new HashSet<>();
	private long nextHandle = 1;

	/** Empties the project, as in a new project (action handles are not reused). */
	public void clear()
	{
		fileName = "";
		authorName = "";
		authorContact = "";
		authorComments = "";
		authorWWW = "";
		authorCopyright = "";
		globalAppleScript = "";
		started = false;
		loadedFileVersion = 0;
		presets.clear();
		defaultInputAliases.clear();
		defaultOutputAliases.clear();
	}

	/** A new action of the type, with the next handle. */
	ActionData newAction(int type)
	{
		return new ActionData(type, nextHandle++);
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getAuthorName()
	{
		return authorName;
	}

	public void setAuthorName(String authorName)
	{
		this.authorName = authorName;
	}

	public String getAuthorContact()
	{
		return authorContact;
	}

	public void setAuthorContact(String authorContact)
	{
		this.authorContact = authorContact;
	}

	public String getAuthorComments()
	{
		return authorComments;
	}

	public void setAuthorComments(String authorComments)
	{
		this.authorComments = authorComments;
	}

	public String getAuthorWWW()
	{
		return authorWWW;
	}

	public void setAuthorWWW(String authorWWW)
	{
		this.authorWWW = authorWWW;
	}

	public String getAuthorCopyright()
	{
		return authorCopyright;
	}

	public void setAuthorCopyright(String authorCopyright)
	{
		this.authorCopyright = authorCopyright;
	}

	/** The project's global AppleScript (kept, not run: the stand-in runs no AppleScript). */
	public String getGlobalAppleScript()
	{
		return globalAppleScript;
	}

	public void setGlobalAppleScript(String globalAppleScript)
	{
		this.globalAppleScript = globalAppleScript;
	}

	/**
	 * The version of the project file format the project was loaded from or last saved in; 0
	 * for a new project.
	 */
	public int getLoadedFileVersion()
	{
		return loadedFileVersion;
	}

	public void setLoadedFileVersion(int loadedFileVersion)
	{
		this.loadedFileVersion = loadedFileVersion;
	}

	public boolean isStarted()
	{
		return started;
	}

	public void setStarted(boolean started)
	{
		this.started = started;
	}

	/** The handles of the project's default MIDI input or output aliases. */
	public Set<Integer> getDefaultAliases(boolean input)
	{
		return input ? defaultInputAliases : defaultOutputAliases;
	}

	/** Whether the project holds anything: a preset. */
	public boolean isNonEmpty()
	{
		return !presets.isEmpty();
	}

	public List<Preset> getPresets()
	{
		return presets;
	}

	/** The preset at the position, or null if there is none. */
	public Preset getPreset(int index)
	{
		return index >= 0 && index < presets.size() ? presets.get(index) : null;
	}

	/** The translator at the positions, or null if there is none. */
	public Translator getTranslator(int preset, int translator)
	{
		Preset p = getPreset(preset);
		return p == null ? null : p.getTranslator(translator);
	}

	/** The action with the handle, or null if no translator holds it. */
	public ActionData getAction(long handle)
	{
		for (Preset p : presets)
			for (Translator t : p.getTranslators())
				for (boolean incoming : new boolean[] { true, false })
					if (t.getAction(incoming).getHandle() == handle)
						return t.getAction(incoming);
		return null;
	}

	/**
	 * Adds a new preset at the position (out of range: at the end) and returns its position.
	 */
	public int addPreset(int index, String name)
	{
		if (index < 0 || index > presets.size())
			index = presets.size();
		presets.add(index, new Preset(this, name));
		return index;
	}

	/** Removes the preset at the position; false if there is none. */
	public boolean deletePreset(int index)
	{
		if (getPreset(index) == null)
			return false;
		presets.remove(index);
		return true;
	}

	/**
	 * Moves the preset at {@code from} to the position {@code to} (the presets between shift by
	 * one); false if either position holds no preset.
	 */
	public boolean movePreset(int from, int to)
	{
		if (getPreset(from) == null || getPreset(to) == null)
			return false;
		presets.add(to, presets.remove(from));
		return true;
	}

	/** The position of the preset with the name, or -1. */
	public int indexOfPreset(String name)
	{
		for (int i = 0; i < presets.size(); i++)
			if (presets.get(i).getName().equals(name))
				return i;
		return -1;
	}

	/** The names of the presets, in order. */
	public String[] presetNames()
	{
		String[] names = new String[presets.size()];
		for (int i = 0; i < presets.size(); i++)
			names[i] = presets.get(i).getName();
		return names;
	}

	/** The presets as the program's table reads them: pairs of active flag and name. */
	public String[] presetRows()
	{
		String[] rows = new String[presets.size() * 2];
		for (int i = 0; i < presets.size(); i++)
		{
			rows[2 * i] = Boolean.toString(presets.get(i).isActive());
			rows[2 * i + 1] = presets.get(i).getName();
		}
		return rows;
	}
}
