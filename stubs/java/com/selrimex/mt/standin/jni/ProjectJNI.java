/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.project.Project;

/**
 * The natives of the program's com.selrimex.mt.jni.ProjectJNI (see Bindings for the naming
 * rule): the engine's project.
 */
public final class ProjectJNI
{
	private ProjectJNI()
	{
	}

	private static Project project()
	{
		return Engine.get().getProject();
	}

	public static String getLoadedFilename()
	{
		synchronized (project())
		{
			return project().getFileName();
		}
	}

	public static String[] getPresets()
	{
		synchronized (project())
		{
			return project().presetRows();
		}
	}

	public static boolean isProjectStarted()
	{
		synchronized (project())
		{
			return project().isStarted();
		}
	}

	public static String getAuthorName()
	{
		synchronized (project())
		{
			return project().getAuthorName();
		}
	}

	public static String getAuthorContact()
	{
		synchronized (project())
		{
			return project().getAuthorContact();
		}
	}

	public static String getAuthorComments()
	{
		synchronized (project())
		{
			return project().getAuthorComments();
		}
	}

	public static String getAuthorWWW()
	{
		synchronized (project())
		{
			return project().getAuthorWWW();
		}
	}

	public static String getAuthorCopyright()
	{
		synchronized (project())
		{
			return project().getAuthorCopyright();
		}
	}
}
