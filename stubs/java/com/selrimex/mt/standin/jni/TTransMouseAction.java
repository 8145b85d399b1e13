/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.MouseActions;
import com.selrimex.mt.standin.actions.Values;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransMouseAction (see Bindings for the
 * naming rule): outgoing mouse actions (see MouseActions). A value slot without a value (a button
 * action that sets no position) reads as the variable -1, the program's VarOrNumber.INVALID.
 */
public final class TTransMouseAction
{
	private TTransMouseAction()
	{
	}

	private static ActionData mouse(long handle)
	{
		return Actions.get(handle, TTransType.ttMouse);
	}

	/** 0 (which the program reports as an error) if there is no such translator. */
	public static long nInit(int translator, int entry, boolean primary)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(translator, entry, primary);
		}
	}

	public static int nGetActionType(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(mouse(nativeHandle), MouseActions.TYPE, 0);
		}
	}

	public static int nGetButtonIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(mouse(nativeHandle), MouseActions.BUTTON, 0);
		}
	}

	public static boolean nVarOrNumberIsVar(long nativeHandle, int index)
	{
		synchronized (Actions.lock())
		{
			String v = slot(nativeHandle, index);
			return v.isEmpty() || Values.isVar(v);
		}
	}

	public static int nVarOrNumberValue(long nativeHandle, int index)
	{
		synchronized (Actions.lock())
		{
			String v = slot(nativeHandle, index);
			return v.isEmpty() ? -1 : Values.numberOrIndex(v, 0);
		}
	}

	private static String slot(long handle, int index)
	{
		return index >= 0 && index < MouseActions.SLOTS.length ? Actions.str(mouse(handle), MouseActions.SLOTS[index]) : "";
	}

	/** Writes the outgoing (or incoming) mouse action and returns its handle; 0 if there is no translator. */
	public static long nCreateTranslation(int translator, int entry, boolean primary, int type, boolean xIsVar, int xIndex,
		boolean yIsVar, int yIndex, int buttonIndex, boolean wheelDeltaIsVar, int wheelDeltaIndex)
	{
		synchronized (Actions.lock())
		{
			if (Actions.translator(translator, entry) == null)
				return 0;
			ActionData a = Actions.fresh(translator, entry, primary, TTransType.ttMouse);
			a.put(MouseActions.TYPE, Integer.toString(type));
			a.put(MouseActions.X, xIsVar && xIndex < 0 ? "" : Values.text(xIsVar, xIndex));
			a.put(MouseActions.Y, yIsVar && yIndex < 0 ? "" : Values.text(yIsVar, yIndex));
			a.put(MouseActions.BUTTON, Integer.toString(buttonIndex));
			a.put(MouseActions.WHEEL, Values.text(wheelDeltaIsVar, wheelDeltaIndex));
			return a.getHandle();
		}
	}

	public static int nGetPointOfReference(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(mouse(nativeHandle), MouseActions.REFERENCE, 0);
		}
	}

	public static void nSetPointOfReference(long nativeHandle, int pointOfReference)
	{
		synchronized (Actions.lock())
		{
			ActionData a = mouse(nativeHandle);
			if (a != null)
				a.put(MouseActions.REFERENCE, Integer.toString(pointOfReference));
		}
	}

	public static String nGetWindowsTargetWindow(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(mouse(nativeHandle), MouseActions.TARGET_WINDOW);
		}
	}

	public static void nSetWindowsTargetWindow(long nativeHandle, String appName)
	{
		synchronized (Actions.lock())
		{
			ActionData a = mouse(nativeHandle);
			if (a != null)
				a.put(MouseActions.TARGET_WINDOW, appName == null ? "" : appName);
		}
	}
}
