/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The engine's variables: a fixed table of 2-character names, addressed by position (the index
 * the program holds). First the local variables of an incoming event, the doubled letters "pp"
 * to "zz"; then the global variables, a letter from "g" to "n" followed by a digit or a letter
 * ("g0" .. "nz").
 */
public final class Variables
{
	private final List<String> names;
	private final int firstGlobal;

	public Variables()
	{
		List<String> n = new ArrayList<>();
		for (char c = 'p'; c <= 'z'; c++)
			n.add("" + c + c);
		firstGlobal = n.size();
		for (char c = 'g'; c <= 'n'; c++)
		{
			for (char d = '0'; d <= '9'; d++)
				n.add("" + c + d);
			for (char d = 'a'; d <= 'z'; d++)
				n.add("" + c + d);
		}
		names = Collections.unmodifiableList(n);
	}

	/** All names, by index. */
	public List<String> getNames()
	{
		return names;
	}

	private int[] values;

	/** The variable's value (all start at 0). */
	public synchronized int getValue(int index)
	{
		return values == null || index < 0 || index >= values.length ? 0 : values[index];
	}

	public synchronized void setValue(int index, int value)
	{
		if (values == null)
			values = new int[names.size()];
		if (index >= 0 && index < values.length)
			values[index] = value;
	}

	/** Sets the local variables (all: every variable) back to 0. */
	public synchronized void reset(boolean all)
	{
		if (values != null)
			Arrays.fill(values, 0, all ? values.length : firstGlobal, 0);
	}

	/** "name=value" for each global variable whose value is not 0, in index order. */
	public synchronized List<String> getNonZeroGlobals()
	{
		List<String> result = new ArrayList<>();
		for (int i = firstGlobal; values != null && i < values.length; i++)
			if (values[i] != 0)
				result.add(names.get(i) + "=" + values[i]);
		return result;
	}
}
