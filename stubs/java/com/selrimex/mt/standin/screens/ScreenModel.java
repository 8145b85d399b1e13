/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.screens;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's screens (the stand-in supports them): a list of screens, each with an id that
 * stays with it while its position changes. A new project has none.
 */
public final class ScreenModel
{
	/** One screen. */
	public static final class Screen
	{
		public final int id;
		public String name;

		Screen(int id, String name)
		{
			this.id = id;
			this.name = name;
		}
	}

	private final List<Screen> screens = new ArrayList<>();

	public synchronized int getCount()
	{
		return screens.size();
	}

	/** The screen at the position, or null. */
	public synchronized Screen get(int index)
	{
		return index >= 0 && index < screens.size() ? screens.get(index) : null;
	}
}
