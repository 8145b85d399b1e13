/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.project;

import com.selrimex.mt.jni.TTransType;

import java.util.ArrayList;
import java.util.List;

/**
 * A translator: name, flags, its incoming and outgoing action and its rules. A new translator
 * is active, has the action type None on both sides and no rules.
 */
public final class Translator
{
	private final Project project;
	private String name;
	private boolean active = true;
	private boolean stopProcessing = false;
	private boolean swallow = false;
	private ActionData incoming;
	private ActionData outgoing;
	private final List<Rule> rules = new ArrayList<>();
	private String rulesDescription = "";

	Translator(Project project, String name)
	{
		this.project = project;
		this.name = name;
		incoming = project.newAction(TTransType.ttNone.getNativeIndex());
		outgoing = project.newAction(TTransType.ttNone.getNativeIndex());
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isStopProcessing()
	{
		return stopProcessing;
	}

	public void setStopProcessing(boolean stopProcessing)
	{
		this.stopProcessing = stopProcessing;
	}

	public boolean isSwallow()
	{
		return swallow;
	}

	public void setSwallow(boolean swallow)
	{
		this.swallow = swallow;
	}

	/** The incoming ({@code true}) or outgoing action. */
	public ActionData getAction(boolean incoming)
	{
		return incoming ? this.incoming : outgoing;
	}

	/** Replaces the incoming or outgoing action by a new one of the type (a new handle). */
	public ActionData setAction(boolean incoming, int type)
	{
		ActionData action = project.newAction(type);
		if (incoming)
			this.incoming = action;
		else
			outgoing = action;
		return action;
	}

	/** The rules, in order. */
	public List<Rule> getRules()
	{
		return rules;
	}

	/** The description of the translator's rules. */
	public String getRulesDescription()
	{
		return rulesDescription;
	}

	public void setRulesDescription(String rulesDescription)
	{
		this.rulesDescription = rulesDescription;
	}

	/** The text of the translator table's options column: the flags that are set. */
	public String optionsSummary()
	{
		StringBuilder sb = new StringBuilder();
		if (stopProcessing)
			sb.append("stop processing");
		if (swallow)
			sb.append(sb.length() > 0 ? ", " : "").append("swallow");
		return sb.toString();
	}

	/** The translator's table row: active, name, incoming, outgoing, options. */
	public String[] row()
	{
		return new String[] { Boolean.toString(active), name, incoming.summary(), outgoing.summary(), optionsSummary() };
	}
}
