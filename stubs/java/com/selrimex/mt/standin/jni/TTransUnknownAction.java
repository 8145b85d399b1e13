/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.project.ActionData;

import java.util.Map;

/**
 * The natives of the program's com.selrimex.mt.jni.TTransUnknownAction (see Bindings for the
 * naming rule): an action of a type the program has no editor for, shown as its export text (its
 * type number and its fields, "name=value" one a line).
 */
public final class TTransUnknownAction
{
	private TTransUnknownAction()
	{
	}

	public static long nInit(int presetIdx, int translatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			return Actions.handle(presetIdx, translatorIdx, inputIsVar);
		}
	}

	public static String nGetExportString(long nativeHandle)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(nativeHandle);
			if (a == null)
				return "";
			StringBuilder sb = new StringBuilder("type=" + a.getType());
			for (Map.Entry<String, String> field : a.getFields().entrySet())
				sb.append('\n').append(field.getKey()).append('=').append(field.getValue());
			return sb.toString();
		}
	}
}
