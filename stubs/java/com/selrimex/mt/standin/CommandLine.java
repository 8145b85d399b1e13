/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.util.HashSet;
import java.util.Set;

/**
 * The engine's command line: the arguments the program hands over (setCommandLineArgs) and what
 * parseCommandLineArgs makes of them.
 * <p>
 * An argument starting with "-", or with "/" and holding no other "/", is a parameter; its name
 * is compared without the prefix and without case (close, noshow, minimize, maximize, debug,
 * verbose, ...). "-project FILE" names the project to load; any other argument is a project file
 * as well (the last one counts).
 */
public final class CommandLine
{
	private String[] args = new String[0];
	private final Set<String> params = new HashSet<>();
	private String projectToLoad = "";

	public synchronized void setArgs(String[] args)
	{
		this.args = args == null ? new String[0] : args.clone();
	}

	public synchronized String[] getArgs()
	{
		return args.clone();
	}

	public synchronized void parse()
	{
		params.clear();
		projectToLoad = "";
		for (int i = 0; i < args.length; i++)
		{
			String a = args[i];
			if (a == null || a.isEmpty())
				continue;
			if (isParam(a))
			{
				String name = a.substring(1).toLowerCase();
				if (name.equals("project") && i + 1 < args.length)
					projectToLoad = args[++i];
				else
					params.add(name);
			}
			else
				projectToLoad = a;
		}
	}

	private static boolean isParam(String a)
	{
		return a.startsWith("-") || (a.startsWith("/") && a.indexOf('/', 1) < 0);
	}

	/** Whether the parameter was given; the name may carry its "-" or "/" prefix. */
	public synchronized boolean has(String name)
	{
		if (isParam(name))
			name = name.substring(1);
		return params.contains(name.toLowerCase());
	}

	public synchronized String getProjectToLoad()
	{
		return projectToLoad;
	}
}
