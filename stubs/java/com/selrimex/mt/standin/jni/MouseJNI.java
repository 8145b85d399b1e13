/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.actions.MouseActions;

/**
 * The natives of the program's com.selrimex.mt.jni.MouseJNI (see Bindings for the naming rule):
 * the mouse position capture with the stand-in's mouse (see MouseActions). The stand-in has one
 * display, the primary one: the point of reference changes nothing.
 */
public final class MouseJNI
{
	private MouseJNI()
	{
	}

	public static boolean startCaptureMouse(int pointOfReference, int presetIdx, int translatorIdx, int reserved)
	{
		return MouseActions.startCapture(presetIdx, translatorIdx);
	}

	public static void stopCaptureMouse()
	{
		MouseActions.stopCapture();
	}

	public static void captureMouseSetPointOfReference(int pointOfReference)
	{
	}
}
