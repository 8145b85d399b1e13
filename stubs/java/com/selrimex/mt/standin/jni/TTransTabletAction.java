/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.TabletActions;
import com.selrimex.mt.standin.project.ActionData;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransTabletAction (see Bindings for the
 * naming rule): the fields of a tablet trigger or action (see TabletActions), as the TabletJNI
 * create calls wrote them.
 */
public final class TTransTabletAction
{
	private TTransTabletAction()
	{
	}

	private static ActionData tablet(long handle)
	{
		return Actions.get(handle, TTransType.ttTablet);
	}

	public static long nInit(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(presetIdx, translatorIdx, inputIsVar);
		}
	}

	/** A text of the action: its express key text or image, or else the kind's name. */
	public static String nGetDescription(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			ActionData a = tablet(nativeHandle);
			if (a == null)
				return "";
			String text = Actions.str(a, TabletActions.TEXT);
			int type = Actions.num(a, TabletActions.TYPE, 0);
			com.selrimex.mt.jni.TTransTabletAction.ActionType[] types = com.selrimex.mt.jni.TTransTabletAction.ActionType.values();
			return !text.isEmpty() ? text : type >= 0 && type < types.length ? types[type].name() : "";
		}
	}

	public static String nGetExpressButtonText(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(tablet(nativeHandle), TabletActions.TEXT);
		}
	}

	public static int[] nGetPenDataParameters(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return TabletActions.list(tablet(nativeHandle), TabletActions.PARAMETERS);
		}
	}

	public static int[] nGetPenDataScales(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return TabletActions.list(tablet(nativeHandle), TabletActions.SCALES);
		}
	}

	public static int[] nGetPenDataVariables(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return TabletActions.list(tablet(nativeHandle), TabletActions.VARIABLES);
		}
	}

	public static String[] getAllPenDataParameters()
	{
		return TabletActions.PEN_DATA_PARAMETERS.clone();
	}

	public static String[] getAllPenDataScales()
	{
		return TabletActions.PEN_DATA_SCALES.clone();
	}

	public static int nGetTabletType(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.TYPE, 0);
		}
	}

	public static int nGetMappedTabletIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.TABLET, 0);
		}
	}

	public static int nGetPenIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.PEN, 0);
		}
	}

	public static int nGetPenType(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.PEN_TYPE, -1);
		}
	}

	public static int nGetPenPosition(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.PEN_POSITION, 0);
		}
	}

	public static int nGetRegionScreenIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.REGION_SCREEN, -1);
		}
	}

	public static int nGetRegionControlIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.REGION_CONTROL, -1);
		}
	}

	public static boolean nIsPenIn(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.bool(tablet(nativeHandle), TabletActions.PEN_IN);
		}
	}

	public static boolean nIsButtonDown(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.bool(tablet(nativeHandle), TabletActions.DOWN);
		}
	}

	public static int nGetButtonIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.BUTTON, 0);
		}
	}

	public static boolean nIsExpressButtonDown(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.bool(tablet(nativeHandle), TabletActions.DOWN);
		}
	}

	public static int nGetExpressButtonIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.KEY, 0);
		}
	}

	public static boolean nIsCaptureTablet(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.bool(tablet(nativeHandle), TabletActions.CAPTURE);
		}
	}

	public static int nGetTouchRingIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.RING, 0);
		}
	}

	public static int nGetTouchRingVarIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.VARIABLE, 0);
		}
	}

	public static int nGetTouchStripIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.STRIP, 0);
		}
	}

	public static int nGetTouchStripVarIndex(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			return Actions.num(tablet(nativeHandle), TabletActions.VARIABLE, 0);
		}
	}
}
