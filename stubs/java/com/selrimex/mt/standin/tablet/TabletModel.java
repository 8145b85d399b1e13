/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.tablet;

/**
 * The engine's tablets: the stand-in has one tablet with one pen, so that the program's tablet
 * menu and jobs run.
 */
public final class TabletModel
{
	public synchronized int getTabletCount()
	{
		return 1;
	}
}
