/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.project.Project;

/**
 * The natives of the program's com.selrimex.mt.jni.AppleScriptAction (see Bindings for the
 * naming rule): the project's global AppleScript.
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
}
