/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.project;

import com.selrimex.mt.standin.actions.Summaries;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The incoming or outgoing action of a translator: its type (the TTransType index as the program
 * numbers it), its named string fields (every action kind keeps its fields here, so the project
 * file saves any action without knowing its kind) and the handle the program holds for it. The
 * handle stays valid until the action is replaced or its translator deleted.
 */
public final class ActionData
{
	private final int type;
	private final long handle;
	private final Map<String, String> fields = new LinkedHashMap<>();

	ActionData(int type, long handle)
	{
		this.type = type;
		this.handle = handle;
	}

	public int getType()
	{
		return type;
	}

	public long getHandle()
	{
		return handle;
	}

	public String get(String field, String defaultValue)
	{
		return fields.getOrDefault(field, defaultValue);
	}

	public void put(String field, String value)
	{
		fields.put(field, value);
	}

	/** The fields, in the order they were first set (for the project file). */
	public Map<String, String> getFields()
	{
		return fields;
	}

	/** The text of the translator table's column for this action (see actions.Summaries). */
	public String summary()
	{
		return Summaries.summary(this);
	}
}
