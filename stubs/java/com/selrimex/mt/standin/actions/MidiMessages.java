/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Raw MIDI messages as the engine reads them: hexadecimal bytes and variables separated by
 * blanks, e.g. "90 3C 7F" or "90 3C pp". The first item is a status byte (80..FF) or a variable,
 * the following ones data bytes (00..7F) or variables, except inside a system exclusive message
 * (F0 .. F7). Channel messages have their fixed length (two or three bytes); a system exclusive
 * message ends with F7. An empty text is an empty message.
 */
public final class MidiMessages
{
	private MidiMessages()
	{
	}

	/**
	 * The message in its normal form (upper-case hex bytes of two digits, lower-case variables,
	 * one blank between). Throws IllegalArgumentException with a text for the user if the text is
	 * no valid message.
	 */
	public static String normalize(String text)
	{
		List<String> items = new ArrayList<>();
		for (String token : text.trim().split("\\s+"))
		{
			if (token.isEmpty())
				continue;
			if (Values.variableIndex(token) >= 0)
			{
				items.add(token.toLowerCase(Locale.ROOT));
				continue;
			}
			int value;
			try
			{
				if (token.length() > 2)
					throw new NumberFormatException();
				value = Integer.parseInt(token, 16);
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("\"" + token + "\" is neither a hexadecimal byte nor a variable");
			}
			items.add(String.format("%02X", value));
		}
		check(items);
		return String.join(" ", items);
	}

	private static void check(List<String> items)
	{
		if (items.isEmpty())
			return;
		int status = byteAt(items, 0);
		if (status >= 0 && status < 0x80)
			throw new IllegalArgumentException("the first byte must be a status byte (80..FF)");
		boolean sysex = status == 0xF0;
		for (int i = 1; i < items.size(); i++)
		{
			int b = byteAt(items, i);
			if (sysex && b == 0xF7 && i == items.size() - 1)
				break;
			if (b >= 0x80)
				throw new IllegalArgumentException("byte " + (i + 1) + " (" + items.get(i) + ") must be a data byte (00..7F)");
		}
		if (sysex)
		{
			if (byteAt(items, items.size() - 1) != 0xF7)
				throw new IllegalArgumentException("a system exclusive message must end with F7");
			return;
		}
		int length = length(status);
		if (length > 0 && items.size() != length)
			throw new IllegalArgumentException("this message has " + length + " bytes, not " + items.size());
	}

	/** The byte at the position, or -1 for a variable. */
	private static int byteAt(List<String> items, int i)
	{
		String s = items.get(i);
		return Values.variableIndex(s) >= 0 ? -1 : Integer.parseInt(s, 16);
	}

	/** The length of a message with the status byte, or 0 if it is not fixed (or not known). */
	public static int length(int status)
	{
		if (status < 0x80)
			return 0;
		if (status < 0xF0)
		{
			int kind = status & 0xF0;
			return kind == 0xC0 || kind == 0xD0 ? 2 : 3;
		}
		switch (status)
		{
			case 0xF1:
			case 0xF3:
				return 2;
			case 0xF2:
				return 3;
			case 0xF0:
				return 0;
			default:
				return 1;
		}
	}

	/** The bytes of a message in normal form that holds no variables; null if it holds one. */
	public static int[] bytes(String normalized)
	{
		if (normalized.isEmpty())
			return new int[0];
		String[] items = normalized.split(" ");
		int[] result = new int[items.length];
		for (int i = 0; i < items.length; i++)
		{
			if (Values.variableIndex(items[i]) >= 0)
				return null;
			result[i] = Integer.parseInt(items[i], 16);
		}
		return result;
	}

	/** The message in normal form for the bytes. */
	public static String text(int[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (int b : bytes)
			sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	/** Whether the message is a timing message (clock, MIDI time code, active sensing, ...). */
	public static boolean isTiming(int[] bytes)
	{
		return bytes.length > 0 && (bytes[0] == 0xF1 || bytes[0] == 0xF8 || bytes[0] == 0xFA
			|| bytes[0] == 0xFB || bytes[0] == 0xFC || bytes[0] == 0xFE);
	}
}
