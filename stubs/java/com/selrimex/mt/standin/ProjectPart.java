/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.util.List;

/**
 * A part of the engine model, other than the presets and translators, that the project file
 * saves (MIDI aliases and routes, screens, ...). Each part registers with
 * {@link Engine#addProjectPart}; the project file holds one section per part, headed by the
 * part's section name, with the lines the part writes.
 */
public interface ProjectPart
{
	/** The name of the part's section in the project file (unique among the parts). */
	String sectionName();

	/** The part's state as the lines of its section. */
	List<String> write();

	/**
	 * Replaces the part's state by the one the lines of its section hold (the part was cleared
	 * before). Throws IllegalArgumentException, with a text for the user, on a line it can't
	 * read.
	 */
	void read(List<String> lines);

	/** Empties the part, as in a new project. */
	void clear();
}
