/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.standin.Engine;

import java.util.List;
import java.util.Locale;

/**
 * Numbers and variables as the engine reads and writes them. A value that is a number or a
 * variable (the program's VarOrNumber, passed as a flag and a number or variable index) is kept in
 * the model as its text: the variable's name or the decimal number.
 * <p>
 * Numbers: decimal with an optional sign ("-12"), or hexadecimal with "0x" ("0x7F").
 */
public final class Values
{
	private Values()
	{
	}

	/** The variable names, by index. */
	public static List<String> variableNames()
	{
		return Engine.get().getVariables().getNames();
	}

	/** The index of the variable with the name (any case, no surrounding blanks), or -1. */
	public static int variableIndex(String name)
	{
		return name == null ? -1 : variableNames().indexOf(name.trim().toLowerCase(Locale.ROOT));
	}

	/** The name of the variable with the index, or "" for an index that names none. */
	public static String variableName(int index)
	{
		List<String> names = variableNames();
		return index >= 0 && index < names.size() ? names.get(index) : "";
	}

	/**
	 * The number the text gives. Throws NumberFormatException (an IllegalArgumentException) with
	 * a text for the user if it is none.
	 */
	public static int parseNumber(String text)
	{
		String s = text.trim();
		try
		{
			boolean negative = s.startsWith("-");
			String digits = negative || s.startsWith("+") ? s.substring(1) : s;
			long value;
			if (digits.startsWith("0x") || digits.startsWith("0X"))
				value = Long.parseLong(digits.substring(2), 16);
			else
			{
				if (digits.isEmpty() || !Character.isDigit(digits.charAt(0)))
					throw new NumberFormatException();
				value = Long.parseLong(digits);
			}
			value = negative ? -value : value;
			if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
				throw new NumberFormatException();
			return (int) value;
		}
		catch (NumberFormatException e)
		{
			throw new NumberFormatException("\"" + s + "\" is not a number");
		}
	}

	/** The model's text of a value: the variable's name, or the number. */
	public static String text(boolean isVar, int numberOrIndex)
	{
		return isVar ? variableName(numberOrIndex) : Integer.toString(numberOrIndex);
	}

	/** Whether the model's text of a value names a variable. */
	public static boolean isVar(String text)
	{
		return text != null && variableIndex(text) >= 0;
	}

	/**
	 * The number, or the variable's index, that the model's text of a value holds; the default for
	 * a missing or unreadable text.
	 */
	public static int numberOrIndex(String text, int defaultValue)
	{
		if (text == null || text.isEmpty())
			return defaultValue;
		int index = variableIndex(text);
		if (index >= 0)
			return index;
		try
		{
			return parseNumber(text);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/** A whole-number field of the model, or the default for a missing or unreadable text. */
	public static int intValue(String text, int defaultValue)
	{
		try
		{
			return text == null || text.isEmpty() ? defaultValue : Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}
}
