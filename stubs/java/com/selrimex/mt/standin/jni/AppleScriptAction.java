/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Project;

/**
 * The natives of the program's com.selrimex.mt.jni.AppleScriptAction (see Bindings for the
 * naming rule): the project's global AppleScript, and AppleScript actions (fields script,
 * params, scriptName (the handler), description). The stand-in keeps them but runs no
 * AppleScript (a macOS core does): the test says so in the engine log. The setters have nothing to report (""), as the script isn't
 * compiled here.
 * <p>
 * The handle of a translator whose action is of another type is 0 (the program then creates the
 * action).
 */
public final class AppleScriptAction
{
	private AppleScriptAction()
	{
	}

	public static String getGlobalAppleScript()
	{
		Project project = Engine.get().getProject();
		synchronized (project)
		{
			return project.getGlobalAppleScript();
		}
	}

	public static void setGlobalAppleScript(String script)
	{
		Project project = Engine.get().getProject();
		synchronized (project)
		{
			project.setGlobalAppleScript(script == null ? "" : script);
		}
	}

	private static ActionData script(long handle)
	{
		return Actions.get(handle, TTransType.ttAppleScript);
	}

	public static long nInit(int type, int index, int reserved, boolean enabled)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(Actions.handle(type, index, enabled), TTransType.ttAppleScript);
			return a == null ? 0 : a.getHandle();
		}
	}

	/** Makes the translator's trigger or action an AppleScript action (if it isn't) and returns its handle. */
	public static long nCreate(int type, int index, int reserved, boolean enabled)
	{
		synchronized (Actions.lock())
		{
			return Actions.translator(type, index) == null ? 0
				: Actions.ofType(type, index, enabled, TTransType.ttAppleScript).getHandle();
		}
	}

	private static String get(long handle, String field)
	{
		synchronized (Actions.lock())
		{
			return Actions.str(script(handle), field);
		}
	}

	private static String set(long handle, String field, String value)
	{
		synchronized (Actions.lock())
		{
			ActionData a = script(handle);
			if (a == null)
				return "Action not found.";
			a.put(field, value == null ? "" : value);
			return "";
		}
	}

	public static String nGetScript(long handle)
	{
		return get(handle, "script");
	}

	public static String nGetDescription(long handle)
	{
		return get(handle, "description");
	}

	public static String nGetScriptName(long handle)
	{
		return get(handle, "scriptName");
	}

	public static String nGetParams(long handle)
	{
		return get(handle, "params");
	}

	public static String nSetScript(long handle, String script)
	{
		return set(handle, "script", script);
	}

	public static void nSetDescription(long handle, String description)
	{
		set(handle, "description", description);
	}

	public static String nSetScriptName(long handle, String name)
	{
		return set(handle, "scriptName", name);
	}

	public static String nSetParams(long handle, String params)
	{
		return set(handle, "params", params);
	}

	public static void nTestExecute(long handle)
	{
		Engine.get().getEvents().log(Events.LOG_ENGINE, "AppleScript: not run, the stand-in core runs no AppleScript.", 0, 0, 0);
	}
}
