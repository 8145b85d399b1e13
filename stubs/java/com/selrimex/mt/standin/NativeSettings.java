/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's own settings. They live in the program's settings file (an INI file of
 * "[section]" and "key=value" lines that the Java side writes too), in the one section
 * {@value #SECTION}: reading takes only that section, writing replaces only that section and
 * keeps every other line of the file as it was.
 * <p>
 * Parts of the model whose state is a setting (tablet mapping, serial port aliases, ...)
 * register as a {@link Part}: they take their state from the values after every read and put it
 * into the values before every write.
 */
public final class NativeSettings
{
	public static final String SECTION = "StandInCore";

	/** A part of the model kept in the settings. */
	public interface Part
	{
		/** Takes the part's state from the settings (the defaults for keys they lack). */
		void load(NativeSettings settings);

		/** Puts the part's state into the settings. */
		void store(NativeSettings settings);
	}

	private final Map<String, String> values = new LinkedHashMap<>();
	private final List<Part> parts = new ArrayList<>();

	public synchronized void addPart(Part part)
	{
		parts.add(part);
	}

	public synchronized String get(String key, String defaultValue)
	{
		return values.getOrDefault(key, defaultValue);
	}

	public synchronized void put(String key, String value)
	{
		values.put(key, value);
	}

	public synchronized int getInt(String key, int defaultValue)
	{
		try
		{
			return Integer.parseInt(get(key, Integer.toString(defaultValue)));
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public synchronized boolean getBoolean(String key, boolean defaultValue)
	{
		return get(key, defaultValue ? "1" : "0").equals("1");
	}

	public synchronized void putBoolean(String key, boolean value)
	{
		put(key, value ? "1" : "0");
	}

	/** Drops the keys that start with the prefix (a part rewriting its keys). */
	public synchronized void removeAll(String prefix)
	{
		for (Iterator<String> i = values.keySet().iterator(); i.hasNext();)
			if (i.next().startsWith(prefix))
				i.remove();
	}

	/**
	 * Replaces the values by the section read from the file (none if the file lacks the section).
	 * Returns false if the file can't be read.
	 */
	public synchronized boolean read(File file)
	{
		List<String> lines;
		try
		{
			lines = Files.readAllLines(file.toPath(), Charset.defaultCharset());
		}
		catch (IOException e)
		{
			return false;
		}
		values.clear();
		boolean inSection = false;
		for (String line : lines)
		{
			String s = line.trim();
			if (s.startsWith("[") && s.indexOf(']') > 0)
				inSection = s.substring(1, s.indexOf(']')).trim().equals(SECTION);
			else if (inSection && s.indexOf('=') > 0 && !s.startsWith(";"))
				values.put(s.substring(0, s.indexOf('=')).trim(), s.substring(s.indexOf('=') + 1).trim());
		}
		for (Part part : parts)
			part.load(this);
		return true;
	}

	/**
	 * Writes the section into the file: the file's other lines stay, its old section (if any) is
	 * dropped and the new one appended. Returns false if the file can't be written.
	 */
	public synchronized boolean write(File file)
	{
		for (Part part : parts)
			part.store(this);
		try
		{
			List<String> kept = new ArrayList<>();
			if (file.exists())
			{
				boolean inSection = false;
				for (String line : Files.readAllLines(file.toPath(), Charset.defaultCharset()))
				{
					String s = line.trim();
					if (s.startsWith("[") && s.indexOf(']') > 0)
						inSection = s.substring(1, s.indexOf(']')).trim().equals(SECTION);
					if (!inSection)
						kept.add(line);
				}
			}
			StringBuilder text = new StringBuilder();
			for (String line : kept)
				text.append(line).append("\r\n");
			text.append('[').append(SECTION).append("]\r\n");
			for (Map.Entry<String, String> e : values.entrySet())
				text.append(e.getKey()).append('=').append(e.getValue()).append("\r\n");
			text.append("\r\n");

			Path dir = file.getAbsoluteFile().toPath().getParent();
			Files.createDirectories(dir);
			Path temp = Files.createTempFile(dir, file.getName(), ".tmp");
			Files.write(temp, text.toString().getBytes(Charset.defaultCharset()));
			Files.move(temp, file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
