/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.Variables;
import com.selrimex.mt.standin.project.Rule;
import com.selrimex.mt.standin.project.Translator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The rules of the translators (one rule a line, see RuleLines), by position, as the rule natives
 * of MTHighLevel and RulesJNI reach them. Callers synchronize on Actions.lock(). A translator or
 * rule that isn't there is an IllegalArgumentException for the writers; readers answer empty.
 */
public final class Rules
{
	private Rules()
	{
	}

	private static Translator translator(int preset, int translator)
	{
		Translator t = Actions.translator(preset, translator);
		if (t == null)
			throw new IllegalArgumentException("no translator " + preset + "." + translator);
		return t;
	}

	/** The model's rule for a line: the line and, if it doesn't parse, its error text. */
	public static Rule rule(String line)
	{
		return new Rule(line, RuleLines.parse(line).errorText);
	}

	/** The rule at the position, or null. */
	public static Rule get(int preset, int translator, int index)
	{
		Translator t = Actions.translator(preset, translator);
		return t == null || index < 0 || index >= t.getRules().size() ? null : t.getRules().get(index);
	}

	/** The lines of the translator's rules ({} if there is no translator). */
	public static String[] lines(int preset, int translator)
	{
		Translator t = Actions.translator(preset, translator);
		List<String> lines = new ArrayList<>();
		if (t != null)
			for (Rule r : t.getRules())
				lines.add(r.getText());
		return lines.toArray(new String[0]);
	}

	/**
	 * Replaces all rules by the lines of the code (trailing empty lines left out) and returns the
	 * errors, one "line N: text" for each line that doesn't parse.
	 */
	public static String[] parseCode(int preset, int translator, String code)
	{
		Translator t = translator(preset, translator);
		t.getRules().clear();
		List<String> errors = new ArrayList<>();
		String[] lines = code == null || code.isEmpty() ? new String[0] : code.split("\r?\n");
		for (String line : lines)
		{
			Rule r = rule(line);
			if (r.isErroneous())
				errors.add("line " + (t.getRules().size() + 1) + ": " + r.getErrorText());
			t.getRules().add(r);
		}
		return errors.toArray(new String[0]);
	}

	/** Sets the rule at the position to the line (a position just past the end appends it). */
	public static void setLine(int preset, int translator, int index, String line)
	{
		List<Rule> rules = translator(preset, translator).getRules();
		if (index == rules.size())
			rules.add(rule(line));
		else if (index >= 0 && index < rules.size())
			rules.set(index, rule(line));
		else
			throw new IllegalArgumentException("no rule " + index);
	}

	/** Sets the rule at the position to the fields. */
	public static void set(int preset, int translator, int index, RuleLines.Rule fields)
	{
		setLine(preset, translator, index, RuleLines.format(fields));
	}

	/**
	 * Inserts a new rule of the operation at the position (clamped to the rules), conditional or
	 * not: an assignment "pp = 0", an expression "pp = pp + 1", a label with a new name, a jump
	 * to the first label (or a new name), a comment "//", ...; a condition reads "if pp == 0
	 * then".
	 */
	public static boolean add(int preset, int translator, int index, boolean conditional, int operation)
	{
		List<Rule> rules = translator(preset, translator).getRules();
		RuleLines.Rule r = new RuleLines.Rule();
		r.operation = operation;
		String first = Values.variableName(0);
		if (operation == RuleLines.ASSIGN)
			r.operands[0] = first;
		else if (operation >= RuleLines.PLUS && operation <= RuleLines.SHR)
		{
			r.operands[0] = first;
			r.operands[1] = first;
			r.operands[2] = "1";
		}
		else if (operation == RuleLines.LABEL)
			r.label = newLabel(preset, translator);
		else if (operation == RuleLines.GOTO)
		{
			String[] labels = labels(preset, translator);
			r.label = labels.length > 0 ? labels[0] : newLabel(preset, translator);
		}
		else if (operation == RuleLines.COMMENT)
			r.label = "//";
		else if (operation == RuleLines.ERROR || operation < 0 || operation >= RuleLines.OPERATION_COUNT)
			return false;
		if (conditional && operation != RuleLines.LABEL && operation != RuleLines.COMMENT)
		{
			r.comparator = 1;
			r.comparands[0] = first;
		}
		rules.add(Math.max(0, Math.min(index, rules.size())), rule(RuleLines.format(r)));
		return true;
	}

	/** "label1", "label2", ...: the first that no Label rule uses. */
	private static String newLabel(int preset, int translator)
	{
		Set<String> used = new LinkedHashSet<>(List.of(labels(preset, translator)));
		int n = 1;
		while (used.contains("label" + n))
			n++;
		return "label" + n;
	}

	/** The names of the translator's labels, in order. */
	public static String[] labels(int preset, int translator)
	{
		Set<String> names = new LinkedHashSet<>();
		for (String line : lines(preset, translator))
		{
			RuleLines.Rule r = RuleLines.parse(line);
			if (r.operation == RuleLines.LABEL)
				names.add(r.label);
		}
		return names.toArray(new String[0]);
	}

	public static void delete(int preset, int translator, int index)
	{
		List<Rule> rules = translator(preset, translator).getRules();
		if (index < 0 || index >= rules.size())
			throw new IllegalArgumentException("no rule " + index);
		rules.remove(index);
	}

	/**
	 * Runs the translator's rules (at the positions) for an event and returns whether its outgoing
	 * action is carried out. The local variables start at 0, the global ones keep their values. Each
	 * rule that does something is logged (LOG_RULES: its number and the translator's position): an
	 * assignment or expression with the value it set, a condition that isn't met, a jump, a skip,
	 * an exit. Comments and labels do nothing, error rules are left out; a jump goes to the first
	 * label of its name (none: on with the next rule).
	 */
	public static boolean run(int preset, int translator, Translator t)
	{
		Variables variables = Engine.get().getVariables();
		variables.reset(false);
		List<Rule> rules = t.getRules();
		for (int i = 0; i < rules.size(); i++)
		{
			RuleLines.Rule r = RuleLines.parse(rules.get(i).getText());
			String line = RuleLines.format(r);
			if (r.operation == RuleLines.COMMENT || r.operation == RuleLines.LABEL || r.isErroneous())
				continue;
			if (r.comparator != RuleLines.NO_COMPARATOR && !holds(r.comparator, value(r.comparands[0]), value(r.comparands[1])))
			{
				Timers.log("LOG_RULES", line + " -> condition not met", i, preset, translator);
				continue;
			}
			if (r.operation >= RuleLines.ASSIGN && r.operation <= RuleLines.SHR)
			{
				int v = r.operation == RuleLines.ASSIGN ? value(r.operands[1]) : compute(r.operation, value(r.operands[1]), value(r.operands[2]));
				variables.setValue(Values.variableIndex(r.operands[0]), v);
				line += " -> " + r.operands[0] + "=" + v;
			}
			Timers.log("LOG_RULES", line, i, preset, translator);
			if (r.operation == RuleLines.GOTO)
			{
				for (int j = 0; j < rules.size(); j++)
				{
					RuleLines.Rule label = RuleLines.parse(rules.get(j).getText());
					if (label.operation == RuleLines.LABEL && label.label.equals(r.label))
					{
						i = j;
						break;
					}
				}
			}
			else if (r.operation == RuleLines.SKIP_NEXT_RULE || r.operation == RuleLines.SKIP_NEXT_2_RULES)
				i += r.operation == RuleLines.SKIP_NEXT_RULE ? 1 : 2;
			else if (r.operation == RuleLines.EXECUTE || r.operation == RuleLines.DONT_EXECUTE)
				return r.operation == RuleLines.EXECUTE;
		}
		return true;
	}

	/** A rule's value: the variable's value or the number. */
	private static int value(String text)
	{
		int index = Values.variableIndex(text);
		return index >= 0 ? Engine.get().getVariables().getValue(index) : Values.parseNumber(text);
	}

	/** Whether the comparison (RuleLines' comparators: <= == != >= < >) holds. */
	private static boolean holds(int comparator, int a, int b)
	{
		switch (comparator)
		{
			case 0:
				return a <= b;
			case 1:
				return a == b;
			case 2:
				return a != b;
			case 3:
				return a >= b;
			case 4:
				return a < b;
			default:
				return a > b;
		}
	}

	/** An expression's value (RuleLines' operators: + - * / | & ^ % << >>); dividing by 0 gives 0. */
	private static int compute(int operation, int a, int b)
	{
		switch (operation - RuleLines.PLUS)
		{
			case 0:
				return a + b;
			case 1:
				return a - b;
			case 2:
				return a * b;
			case 3:
				return b == 0 ? 0 : a / b;
			case 4:
				return a | b;
			case 5:
				return a & b;
			case 6:
				return a ^ b;
			case 7:
				return b == 0 ? 0 : a % b;
			case 8:
				return a << b;
			default:
				return a >> b;
		}
	}

	/** Swaps the rule with the one above (up) or below; nothing at the first or last place. */
	public static void move(int preset, int translator, int index, boolean up)
	{
		List<Rule> rules = translator(preset, translator).getRules();
		int other = up ? index - 1 : index + 1;
		if (index < 0 || index >= rules.size() || other < 0 || other >= rules.size())
			return;
		rules.set(other, rules.set(index, rules.get(other)));
	}
}
