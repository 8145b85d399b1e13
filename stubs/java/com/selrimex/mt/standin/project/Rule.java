/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.project;

/**
 * One rule of a translator: its text line as the program wrote it and, if the line does not
 * parse, the error text ("" for a good rule).
 */
public final class Rule
{
	private final String text;
	private final String errorText;

	public Rule(String text, String errorText)
	{
		this.text = text;
		this.errorText = errorText;
	}

	public String getText()
	{
		return text;
	}

	public String getErrorText()
	{
		return errorText;
	}

	public boolean isErroneous()
	{
		return !errorText.isEmpty();
	}
}
