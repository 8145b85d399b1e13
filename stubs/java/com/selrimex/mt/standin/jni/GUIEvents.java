/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;

/**
 * The natives of the program's com.selrimex.mt.jni.GUIEvents (see Bindings for the naming rule):
 * the engine's event queue.
 */
public final class GUIEvents
{
	private GUIEvents()
	{
	}

	public static String getLogEvent(int[] pEventType)
	{
		return Engine.get().getEvents().poll(pEventType);
	}

	public static boolean setEventTypeEnabled(int pTypeIndex, boolean pEnabled)
	{
		return Engine.get().getEvents().setEnabled(pTypeIndex, pEnabled);
	}

	public static boolean isEventTypeEnabled(int pTypeIndex)
	{
		return Engine.get().getEvents().isEnabled(pTypeIndex);
	}

	public static void setLogTimeStamps(boolean pLogTimeStamps)
	{
		Engine.get().getEvents().setLogTimeStamps(pLogTimeStamps);
	}
}
