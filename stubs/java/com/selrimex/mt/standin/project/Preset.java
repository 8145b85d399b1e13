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
 * A preset: name, flags, comments, its default MIDI port aliases and its translators (addressed
 * by position).
 */
public final class Preset
{
	private final Project project;
	private String name;
	private boolean active = true;
	private boolean alwaysActive = false;
	private String comments = "";
	private final List<Translator> translators = new ArrayList<>();
	private final Set<Integer> defaultInputAliases = new HashSet<>();
	private final Set<Integer> defaultOutputAliases = new HashSet<>();

	Preset(Project project, String name)
	{
		this.project = project;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isAlwaysActive()
	{
		return alwaysActive;
	}

	public void setAlwaysActive(boolean alwaysActive)
	{
		this.alwaysActive = alwaysActive;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	/** The handles of the preset's default MIDI input or output aliases. */
	public Set<Integer> getDefaultAliases(boolean input)
	{
		return input ? defaultInputAliases : defaultOutputAliases;
	}

	public List<Translator> getTranslators()
	{
		return translators;
	}

	/** The translator at the position, or null if there is none. */
	public Translator getTranslator(int index)
	{
		return index >= 0 && index < translators.size() ? translators.get(index) : null;
	}

	/**
	 * Adds a new translator at the position (out of range: at the end) and returns its
	 * position.
	 */
	public int addTranslator(int index, String name)
	{
		if (index < 0 || index > translators.size())
			index = translators.size();
		translators.add(index, new Translator(project, name));
		return index;
	}

	/** Removes the translator at the position; false if there is none. */
	public boolean deleteTranslator(int index)
	{
		if (getTranslator(index) == null)
			return false;
		translators.remove(index);
		return true;
	}

	/**
	 * Moves the translator at {@code from} to the position {@code to} (the translators between
	 * shift by one); false if either position holds no translator.
	 */
	public boolean moveTranslator(int from, int to)
	{
		if (getTranslator(from) == null || getTranslator(to) == null)
			return false;
		translators.add(to, translators.remove(from));
		return true;
	}
}
