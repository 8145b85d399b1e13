/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;

/**
 * The natives of the program's com.selrimex.mt.jni.TabletJNI (see Bindings for the naming rule):
 * the tablets of the TabletModel.
 */
public final class TabletJNI
{
	private TabletJNI()
	{
	}

	public static boolean hasTablet()
	{
		return Engine.get().getTablets().getTabletCount() > 0;
	}
}
