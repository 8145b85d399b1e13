/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.actions.Actions;
import com.selrimex.mt.standin.actions.RuleLines;
import com.selrimex.mt.standin.actions.Rules;
import com.selrimex.mt.standin.actions.Values;
import com.selrimex.mt.standin.project.Rule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The natives of the program's com.selrimex.mt.jni.RulesJNI (see Bindings for the naming rule):
 * the rules of a translator, one rule a line (see RuleLines and Rules). A line that doesn't parse
 * is an error rule: it is kept as typed, and its error text says what is wrong.
 */
public final class RulesJNI
{
	private RulesJNI()
	{
	}

	/**
	 * Whether the rule at the position has an error. The program asks for every line of its rule
	 * editor, also while no translator is selected: a position without a rule has none.
	 */
	public static boolean isErronous(int presetIdx, int translatorIdx, int ruleIdx)
	{
		synchronized (Actions.lock())
		{
			Rule r = Rules.get(presetIdx, translatorIdx, ruleIdx);
			return r != null && r.isErroneous();
		}
	}

	/** The rule's line, or null if there is no such rule. */
	public static String getRuleDisplayText(int presetIdx, int trnaslatorIdx, int ruleIdx)
	{
		synchronized (Actions.lock())
		{
			Rule r = Rules.get(presetIdx, trnaslatorIdx, ruleIdx);
			return r == null ? null : r.getText();
		}
	}

	/** The rule's error text ("" for a good rule), or null if there is no such rule. */
	public static String getRuleErrorText(int presetIdx, int trnaslatorIdx, int ruleIdx)
	{
		synchronized (Actions.lock())
		{
			Rule r = Rules.get(presetIdx, trnaslatorIdx, ruleIdx);
			return r == null ? null : r.getErrorText();
		}
	}

	public static int getRuleCount(int presetIdx, int translatorIdx)
	{
		synchronized (Actions.lock())
		{
			return Rules.lines(presetIdx, translatorIdx).length;
		}
	}

	/** Inserts a new rule of the operation (see Rules.add); instantly = with a condition. */
	public static boolean addRule(int presetIdx, int trnaslatorIdx, int ruleIdx, boolean instantly, int operationOrdinal)
	{
		synchronized (Actions.lock())
		{
			return Rules.add(presetIdx, trnaslatorIdx, ruleIdx, instantly, operationOrdinal);
		}
	}

	/** Replaces the rules by the lines of the code; returns the lines' errors ("line N: text"). */
	public static String[] parseCode(int presetIdx, int translatorIdx, String code)
	{
		synchronized (Actions.lock())
		{
			return Rules.parseCode(presetIdx, translatorIdx, code);
		}
	}

	public static void parseLine(int presetIdx, int translatorIdx, int ruleIdx, String line)
	{
		synchronized (Actions.lock())
		{
			Rules.setLine(presetIdx, translatorIdx, ruleIdx, line);
		}
	}

	/** Fills the program's Rule with the fields of the rule at the position; false if there is none. */
	public static boolean nPopulateRule(com.selrimex.mt.swing.optionsPanel.rules.Rule rule, int presetIdx, int trnaslatorIdx, int ruleIdx)
	{
		String line;
		synchronized (Actions.lock())
		{
			Rule r = Rules.get(presetIdx, trnaslatorIdx, ruleIdx);
			if (r == null)
				return false;
			line = r.getText();
		}
		fill(rule, RuleLines.parse(line));
		return true;
	}

	/** Fills the program's Rule with the fields the line gives (an error rule if it doesn't parse). */
	public static boolean nParseRule(com.selrimex.mt.swing.optionsPanel.rules.Rule rule, String ruleCode)
	{
		fill(rule, RuleLines.parse(ruleCode));
		return true;
	}

	/** Hands the fields to the Rule through its callbacks (private methods), as the core does. */
	private static void fill(com.selrimex.mt.swing.optionsPanel.rules.Rule rule, RuleLines.Rule r)
	{
		call(rule, "callbackSetOperation", new Class<?>[] { int.class }, r.operation);
		call(rule, "callbackSetOperands", VALUES, flat(r.operands));
		call(rule, "callbackSetLabel", new Class<?>[] { String.class, String.class }, r.label, r.errorText);
		call(rule, "callbackSetComparator", new Class<?>[] { int.class }, r.comparator);
		call(rule, "callbackSetComparands", VALUES, flat(r.comparands));
	}

	private static final Class<?>[] VALUES = { boolean.class, int.class, boolean.class, int.class, boolean.class, int.class };

	private static Object[] flat(String[] values)
	{
		Object[] result = new Object[values.length * 2];
		for (int i = 0; i < values.length; i++)
		{
			result[2 * i] = Values.isVar(values[i]);
			result[2 * i + 1] = Values.numberOrIndex(values[i], 0);
		}
		return result;
	}

	private static void call(Object target, String name, Class<?>[] types, Object... args)
	{
		try
		{
			Method m = target.getClass().getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("the program's Rule has no " + name, e);
		}
	}
}
