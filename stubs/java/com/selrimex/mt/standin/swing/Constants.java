/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.swing;

/**
 * The natives of the program's com.selrimex.mt.swing.Constants (see Bindings for the naming
 * rule): the version of the operating system, from the JVM's "os.version" (e.g. "6.8.0-49" gives
 * major 6, minor 8; a missing part is 0).
 */
public final class Constants
{
	private Constants()
	{
	}

	public static int getOSVersionMajor()
	{
		return versionPart(0);
	}

	public static int getOSVersionMinor()
	{
		return versionPart(1);
	}

	private static int versionPart(int index)
	{
		String[] parts = System.getProperty("os.version", "").split("[^0-9]+");
		return index < parts.length && !parts[index].isEmpty() ? Integer.parseInt(parts[index]) : 0;
	}
}
