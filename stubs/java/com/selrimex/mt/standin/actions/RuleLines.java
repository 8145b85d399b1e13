/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rule lines of the stand-in engine: one rule a line, read into the fields the program's
 * Rule holds (operation, three operands, label, comparator, comparands) and written back from
 * them. Operations and comparators are numbered as the program's Rule.Operation and
 * Rule.Comparator. Keywords are read in any case; values are numbers or variables (Values).
 * <pre>
 *   pp = 20                          assignment (a variable on the left)
 *   pp = qq + 1                      expression: + - * / | &amp; ^ % &lt;&lt; &gt;&gt;
 *   Goto "name"                      jump to a label
 *   Label "name"                     jump destination
 *   // text                          comment (an empty line is an empty comment)
 *   skip next rule                   (also: skip next 2 rules)
 *   exit rules, execute Outgoing Action
 *   exit rules, skip Outgoing Action
 *   if pp == 1 then ...              condition (&lt;= == != &gt;= &lt; &gt;) before an assignment, an
 *                                    expression, a jump, a skip or an exit
 * </pre>
 * A line that is none of these is an error rule: the line is its label, and its error text says
 * what is wrong.
 */
public final class RuleLines
{
	// Rule.Operation
	public static final int ASSIGN = 0;
	public static final int PLUS = 1;
	public static final int SHR = 10;
	public static final int GOTO = 11;
	public static final int LABEL = 12;
	public static final int COMMENT = 13;
	public static final int ERROR = 14;
	public static final int SKIP_NEXT_RULE = 15;
	public static final int SKIP_NEXT_2_RULES = 16;
	public static final int EXECUTE = 17;
	public static final int DONT_EXECUTE = 18;
	public static final int OPERATION_COUNT = 19;

	/** The operators of the expressions, by operation (PLUS .. SHR). */
	private static final String[] OPERATORS = { "+", "-", "*", "/", "|", "&", "^", "%", "<<", ">>" };

	// Rule.Comparator
	public static final int NO_COMPARATOR = 6;
	private static final String[] COMPARATORS = { "<=", "==", "!=", ">=", "<", ">" };

	private static final String EXECUTE_TEXT = "exit rules, execute Outgoing Action";
	private static final String DONT_EXECUTE_TEXT = "exit rules, skip Outgoing Action";

	private static final Pattern CONDITION = Pattern.compile("(?i)if\\s+(\\S+?)\\s*(<=|==|!=|>=|<|>)\\s*(\\S+)\\s+then\\s+(.*)");
	private static final Pattern JUMP = Pattern.compile("(?i)(goto|label)\\s*(.*)");
	private static final Pattern ASSIGNMENT = Pattern.compile("([^=\\s]+)\\s*=\\s*(\\S+?)\\s*(?:(<<|>>|[-+*/|&^%])\\s*(\\S+))?");

	/** A rule's fields; values as the model's text (Values), unused ones "0". */
	public static final class Rule
	{
		public int operation = COMMENT;
		public final String[] operands = { "0", "0", "0" };
		public String label = "";
		public int comparator = NO_COMPARATOR;
		public final String[] comparands = { "0", "0", "0" };
		public String errorText = "";

		public boolean isErroneous()
		{
			return operation == ERROR;
		}
	}

	private RuleLines()
	{
	}

	/** Reads a line (never fails: a line that doesn't parse gives an error rule). */
	public static Rule parse(String line)
	{
		Rule r = new Rule();
		String text = line == null ? "" : line.trim();
		try
		{
			Matcher m = CONDITION.matcher(text);
			if (m.matches())
			{
				r.comparands[0] = value(m.group(1), "the first value of the condition");
				r.comparands[1] = value(m.group(3), "the second value of the condition");
				r.comparator = indexOf(COMPARATORS, m.group(2));
				parseOperation(r, m.group(4).trim(), true);
			}
			else if (text.toLowerCase(Locale.ROOT).startsWith("if ") || text.equalsIgnoreCase("if"))
				throw new IllegalArgumentException("a condition reads: if <value> <comparison> <value> then <rule>");
			else
				parseOperation(r, text, false);
		}
		catch (IllegalArgumentException e)
		{
			Rule error = new Rule();
			error.operation = ERROR;
			error.label = line == null ? "" : line;
			error.errorText = e.getMessage();
			return error;
		}
		return r;
	}

	private static void parseOperation(Rule r, String text, boolean conditional)
	{
		String lower = text.toLowerCase(Locale.ROOT);
		if (!conditional && (text.isEmpty() || text.startsWith("//")))
		{
			r.operation = COMMENT;
			r.label = text;
			return;
		}
		if (lower.equals("skip next rule"))
			r.operation = SKIP_NEXT_RULE;
		else if (lower.equals("skip next 2 rules"))
			r.operation = SKIP_NEXT_2_RULES;
		else if (lower.equals(EXECUTE_TEXT.toLowerCase(Locale.ROOT)))
			r.operation = EXECUTE;
		else if (lower.equals(DONT_EXECUTE_TEXT.toLowerCase(Locale.ROOT)))
			r.operation = DONT_EXECUTE;
		else
		{
			Matcher m = JUMP.matcher(text);
			if (m.matches())
			{
				r.operation = m.group(1).equalsIgnoreCase("goto") ? GOTO : LABEL;
				if (r.operation == LABEL && conditional)
					throw new IllegalArgumentException("a label can't have a condition");
				r.label = name(m.group(2).trim());
				return;
			}
			m = ASSIGNMENT.matcher(text);
			if (!m.matches())
				throw new IllegalArgumentException(text.isEmpty() ? "the condition needs a rule after \"then\"" : "unknown rule");
			if (Values.variableIndex(m.group(1)) < 0)
				throw new IllegalArgumentException("\"" + m.group(1) + "\" is not a variable: only a variable can be set");
			r.operands[0] = value(m.group(1), "the variable");
			r.operands[1] = value(m.group(2), "the value");
			if (m.group(3) == null)
				r.operation = ASSIGN;
			else
			{
				r.operation = PLUS + indexOf(OPERATORS, m.group(3));
				r.operands[2] = value(m.group(4), "the second value");
			}
		}
	}

	/** A label name in quotes ("name"); quotes may be left out for a name without blanks. */
	private static String name(String text)
	{
		String name = text;
		if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\""))
			name = name.substring(1, name.length() - 1);
		else if (name.contains(" ") || name.contains("\""))
			throw new IllegalArgumentException("put the label name in quotes: \"name\"");
		if (name.trim().isEmpty())
			throw new IllegalArgumentException("a label name is missing");
		return name;
	}

	private static String value(String text, String what)
	{
		int index = Values.variableIndex(text);
		if (index >= 0)
			return Values.variableName(index);
		try
		{
			return Integer.toString(Values.parseNumber(text));
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException(what + ": \"" + text + "\" is neither a number nor a variable");
		}
	}

	private static int indexOf(String[] items, String item)
	{
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(item))
				return i;
		throw new IllegalArgumentException("unknown operator " + item);
	}

	/** The line of a rule (an error rule keeps its line). */
	public static String format(Rule r)
	{
		if (r.operation == ERROR)
			return r.label;
		String op = formatOperation(r);
		if (r.comparator >= 0 && r.comparator < COMPARATORS.length)
			return "if " + r.comparands[0] + " " + COMPARATORS[r.comparator] + " " + r.comparands[1] + " then " + op;
		return op;
	}

	private static String formatOperation(Rule r)
	{
		switch (r.operation)
		{
			case ASSIGN:
				return r.operands[0] + " = " + r.operands[1];
			case GOTO:
				return "Goto \"" + r.label + "\"";
			case LABEL:
				return "Label \"" + r.label + "\"";
			case COMMENT:
				return r.label.isEmpty() || r.label.trim().startsWith("//") ? r.label : "//" + r.label;
			case SKIP_NEXT_RULE:
				return "skip next rule";
			case SKIP_NEXT_2_RULES:
				return "skip next 2 rules";
			case EXECUTE:
				return EXECUTE_TEXT;
			case DONT_EXECUTE:
				return DONT_EXECUTE_TEXT;
			default:
				if (r.operation >= PLUS && r.operation <= SHR)
					return r.operands[0] + " = " + r.operands[1] + " " + OPERATORS[r.operation - PLUS] + " " + r.operands[2];
				throw new IllegalArgumentException("no rule operation " + r.operation);
		}
	}
}
