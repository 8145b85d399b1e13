/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.tablet;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.NativeSettings;

/**
 * The engine's tablets: the stand-in has one tablet with one pen, so that the program's tablet
 * menu and jobs run.
 * <p>
 * Mapping: the program addresses tablets by a mapped index (0..4, the "#1".."#5" of its tablet
 * lists). While tablet mapping is off, mapped index i is tablet i; while it is on, each mapped
 * index names the tablet the user assigned to it (-1 none). Pens of a tablet are mapped the same
 * way (five mapped pen slots per tablet). Both mappings are settings (section of the settings
 * file). Per mapped index the engine keeps whether the tablet is captured (its pen drives the
 * engine instead of the mouse), whether it is released when the pen leaves the active area, and
 * the active area (fractions of the screen).
 * <p>
 * Events, as reactions to these calls: TABLET_CONTROL sub 0 with the mapped index (0xffff: all)
 * when a capture state changes, sub 1 when a mapping changes (the program rebuilds its tablet
 * lists).
 */
public final class TabletModel implements NativeSettings.Part
{
	public static final int MAPPED_COUNT = 5;
	public static final String TABLET_CONTROL = "TABLET_CONTROL";
	public static final int SUB_CAPTURE_CHANGED = 0;
	public static final int SUB_MAPPING_CHANGED = 1;

	private static final String[] TABLET_NAMES = { "Stand-in Tablet" };
	private static final String[][] PEN_NAMES = { { "Stand-in Pen" } };
	private static final String KEY = "Tablet.";

	private boolean tabletMappingEnabled = false;
	private final int[] tabletMapping = new int[MAPPED_COUNT];
	private boolean penMappingEnabled = false;
	private final int[][] penMapping = new int[TABLET_NAMES.length][MAPPED_COUNT];
	private final boolean[] captured = new boolean[MAPPED_COUNT];
	private final boolean[] autoRelease = new boolean[MAPPED_COUNT];
	private final double[][] activeArea = new double[MAPPED_COUNT][];

	public TabletModel()
	{
		resetMappings();
		for (int i = 0; i < MAPPED_COUNT; i++)
			activeArea[i] = new double[] { 0, 0, 1, 1 };
	}

	/** Mapped index i to tablet i, mapped pen k to pen k (none where there is no such one). */
	private void resetMappings()
	{
		tabletMappingEnabled = false;
		penMappingEnabled = false;
		for (int i = 0; i < MAPPED_COUNT; i++)
			tabletMapping[i] = i < TABLET_NAMES.length ? i : -1;
		for (int t = 0; t < TABLET_NAMES.length; t++)
			for (int k = 0; k < MAPPED_COUNT; k++)
				penMapping[t][k] = k < PEN_NAMES[t].length ? k : -1;
	}

	private static void post(int sub, int id)
	{
		Engine.get().getEvents().post(TABLET_CONTROL, "", (sub << 16) | (id & 0xffff));
	}

	// ---------------------------------------------------------------------------------------
	// tablets and pens

	public synchronized int getTabletCount()
	{
		return TABLET_NAMES.length;
	}

	private static boolean isTablet(int tablet)
	{
		return tablet >= 0 && tablet < TABLET_NAMES.length;
	}

	private static boolean isMapped(int mapped)
	{
		return mapped >= 0 && mapped < MAPPED_COUNT;
	}

	/** The tablet's name; "" for an index that names none. */
	public synchronized String getTabletName(int tablet)
	{
		return isTablet(tablet) ? TABLET_NAMES[tablet] : "";
	}

	/** The names of the tablet's pens; none for an index that names no tablet. */
	public synchronized String[] getPenNames(int tablet)
	{
		return isTablet(tablet) ? PEN_NAMES[tablet].clone() : new String[0];
	}

	// ---------------------------------------------------------------------------------------
	// mapping

	public synchronized boolean isTabletMappingEnabled()
	{
		return tabletMappingEnabled;
	}

	public synchronized void setTabletMappingEnabled(boolean enable)
	{
		if (enable != tabletMappingEnabled)
		{
			tabletMappingEnabled = enable;
			post(SUB_MAPPING_CHANGED, 0);
		}
	}

	public synchronized boolean isPenMappingEnabled()
	{
		return penMappingEnabled;
	}

	public synchronized void setPenMappingEnabled(boolean enable)
	{
		if (enable != penMappingEnabled)
		{
			penMappingEnabled = enable;
			post(SUB_MAPPING_CHANGED, 0);
		}
	}

	/** Assigns the tablet (-1 none) to the mapped index; other indices are ignored. */
	public synchronized void setTabletMapping(int mapped, int tablet)
	{
		if (!isMapped(mapped))
			return;
		int value = isTablet(tablet) ? tablet : -1;
		if (tabletMapping[mapped] != value)
		{
			tabletMapping[mapped] = value;
			post(SUB_MAPPING_CHANGED, mapped);
		}
	}

	/** The tablet the mapped index stands for, or -1. */
	public synchronized int getIndexFromMappedIndex(int mapped)
	{
		if (!isMapped(mapped))
			return -1;
		if (tabletMappingEnabled)
			return tabletMapping[mapped];
		return isTablet(mapped) ? mapped : -1;
	}

	/** Assigns the pen (-1 none) of the tablet to its mapped pen slot; other indices are ignored. */
	public synchronized void setPenMapping(int tablet, int mappedPen, int pen)
	{
		if (!isTablet(tablet) || !isMapped(mappedPen))
			return;
		int value = pen >= 0 && pen < PEN_NAMES[tablet].length ? pen : -1;
		if (penMapping[tablet][mappedPen] != value)
		{
			penMapping[tablet][mappedPen] = value;
			post(SUB_MAPPING_CHANGED, mappedPen);
		}
	}

	/** The pen of the tablet that its mapped pen slot stands for, or -1. */
	public synchronized int getPenIndexFromMappedIndex(int tablet, int mappedPen)
	{
		if (!isTablet(tablet) || !isMapped(mappedPen))
			return -1;
		if (penMappingEnabled)
			return penMapping[tablet][mappedPen];
		return mappedPen < PEN_NAMES[tablet].length ? mappedPen : -1;
	}

	/** The name of the tablet the mapped index stands for; "" for none. */
	public synchronized String getMappedTabletName(int mapped)
	{
		return getTabletName(getIndexFromMappedIndex(mapped));
	}

	/** The name of the pen in the mapped pen slot of the mapped tablet; "" for none. */
	public synchronized String getMappedPenName(int mapped, int mappedPen)
	{
		int tablet = getIndexFromMappedIndex(mapped);
		int pen = getPenIndexFromMappedIndex(tablet, mappedPen);
		return pen < 0 ? "" : PEN_NAMES[tablet][pen];
	}

	// ---------------------------------------------------------------------------------------
	// capture, auto release, active area (per mapped index; -1 = all)

	/**
	 * Captures or releases the tablet of the mapped index, or of every mapped index (-1). Indices
	 * without a tablet are left as they are.
	 */
	public synchronized void setCaptured(int mapped, boolean capture)
	{
		boolean changed = false;
		for (int i = 0; i < MAPPED_COUNT; i++)
		{
			if ((mapped == -1 || mapped == i) && getIndexFromMappedIndex(i) >= 0 && captured[i] != capture)
			{
				captured[i] = capture;
				changed = true;
				Engine.get().getEvents().log(Events.LOG_ENGINE, (capture ? "Tablet captured: #" : "Tablet released: #") + (i + 1)
					+ " [" + getMappedTabletName(i) + "]", 0, 0, 0);
			}
		}
		if (changed)
			post(SUB_CAPTURE_CHANGED, mapped);
	}

	/**
	 * Whether the tablet of the mapped index is captured; for -1 whether every mapped index that
	 * has a tablet is (and there is one).
	 */
	public synchronized boolean isCaptured(int mapped)
	{
		if (mapped != -1)
			return isMapped(mapped) && getIndexFromMappedIndex(mapped) >= 0 && captured[mapped];
		boolean any = false;
		for (int i = 0; i < MAPPED_COUNT; i++)
		{
			if (getIndexFromMappedIndex(i) >= 0)
			{
				if (!captured[i])
					return false;
				any = true;
			}
		}
		return any;
	}

	public synchronized void setAutoRelease(int mapped, boolean release)
	{
		for (int i = 0; i < MAPPED_COUNT; i++)
			if (mapped == -1 || mapped == i)
				autoRelease[i] = release;
	}

	public synchronized boolean isAutoRelease(int mapped)
	{
		return isMapped(mapped) && autoRelease[mapped];
	}

	/** The active area in fractions of the screen; values are clipped to 0..1. */
	public synchronized void setActiveArea(int mapped, double x, double y, double width, double height)
	{
		double[] area = { clip(x), clip(y), clip(width), clip(height) };
		for (int i = 0; i < MAPPED_COUNT; i++)
			if (mapped == -1 || mapped == i)
				activeArea[i] = area.clone();
	}

	/** x, y, width, height of the mapped index's active area. */
	public synchronized double[] getActiveArea(int mapped)
	{
		return isMapped(mapped) ? activeArea[mapped].clone() : new double[0];
	}

	private static double clip(double v)
	{
		return Math.max(0, Math.min(1, v));
	}

	// ---------------------------------------------------------------------------------------
	// settings

	@Override
	public synchronized void load(NativeSettings settings)
	{
		resetMappings();
		tabletMappingEnabled = settings.getBoolean(KEY + "MappingEnabled", false);
		penMappingEnabled = settings.getBoolean(KEY + "PenMappingEnabled", false);
		for (int i = 0; i < MAPPED_COUNT; i++)
		{
			int t = settings.getInt(KEY + "Mapping" + i, tabletMapping[i]);
			tabletMapping[i] = isTablet(t) ? t : -1;
		}
		for (int t = 0; t < TABLET_NAMES.length; t++)
			for (int k = 0; k < MAPPED_COUNT; k++)
			{
				int p = settings.getInt(KEY + "PenMapping" + t + "." + k, penMapping[t][k]);
				penMapping[t][k] = p >= 0 && p < PEN_NAMES[t].length ? p : -1;
			}
		post(SUB_MAPPING_CHANGED, 0);
	}

	@Override
	public synchronized void store(NativeSettings settings)
	{
		settings.removeAll(KEY);
		settings.putBoolean(KEY + "MappingEnabled", tabletMappingEnabled);
		settings.putBoolean(KEY + "PenMappingEnabled", penMappingEnabled);
		for (int i = 0; i < MAPPED_COUNT; i++)
			settings.put(KEY + "Mapping" + i, Integer.toString(tabletMapping[i]));
		for (int t = 0; t < TABLET_NAMES.length; t++)
			for (int k = 0; k < MAPPED_COUNT; k++)
				settings.put(KEY + "PenMapping" + t + "." + k, Integer.toString(penMapping[t][k]));
	}
}
