/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.actions;

import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.standin.project.ActionData;
import com.selrimex.mt.standin.project.Translator;

/**
 * The action and rule natives of the program's com.selrimex.mt.jni.MTHighLevel, which the
 * stand-in MTHighLevel hands on to here (same names and parameters): key strokes (Keys), preset
 * change, special, none and execute file actions, and the rules (RuleLines, Rules).
 * <p>
 * Fields: preset change {@value #CHANGE_TYPE} (0..9 as the program numbers
 * TPresetChangeType), {@value #PRESET_NAME}, {@value #PRESET_NUMBER} (number or variable);
 * special {@value #ENABLE_TYPE} (0 disable processing, 1 enable, 2 project opened); execute file
 * {@value #FILE}, {@value #PARAMS}.
 */
public final class HighLevelActions
{
	public static final String CHANGE_TYPE = "changeType";
	public static final String PRESET_NAME = "presetName";
	public static final String PRESET_NUMBER = "presetNumber";
	public static final String ENABLE_TYPE = "enableType";
	public static final String FILE = "file";
	public static final String PARAMS = "params";

	private HighLevelActions()
	{
	}

	// ---------------------------------------------------------------------------------------
	// key strokes

	/**
	 * Writes the key action's type and key repeat and, for a key code of 0 or more, adds the key
	 * (down, or up for id 1; see Keys.addKey). A change of the type empties the key sequence.
	 * Returns the key sequence as shown. Throws IllegalArgumentException for a code that names no
	 * key.
	 */
	public static String nCreateKeyTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int id, int CC, char ch,
		int keyTypeOrdinal, boolean enabled, int repeatDelay, int repeatSpeed)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.ofType(presetIdx, trnaslatorIdx, inputIsVar, TTransType.ttKey);
			if (Actions.num(a, Keys.TYPE, -1) != keyTypeOrdinal)
				a.getFields().remove(Keys.KEYS);
			a.put(Keys.TYPE, Integer.toString(keyTypeOrdinal));
			a.put(Keys.REPEAT, Boolean.toString(enabled));
			a.put(Keys.REPEAT_DELAY, Integer.toString(repeatDelay));
			a.put(Keys.REPEAT_SPEED, Integer.toString(repeatSpeed));
			if (CC >= 0)
				Keys.addKey(a, CC, id == 1);
			else if (ch != 0)
				Keys.addChar(a, ch);
			return Keys.display(a);
		}
	}

	public static void clearKeyTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.get(Actions.handle(presetIdx, trnaslatorIdx, inputIsVar), TTransType.ttKey);
			if (a != null)
				a.getFields().remove(Keys.KEYS);
		}
	}

	public static String[] getSpecialKeys()
	{
		return Keys.specialKeyNames();
	}

	/**
	 * Adds the special key (one of getSpecialKeys) to the key action, pressed and released (for
	 * the down and up types: as its key). Returns the key sequence as shown, or null for a name
	 * that is no special key. (The program passes ctrl and alt as true always; they change
	 * nothing.)
	 */
	public static String addSpecialKey(int presetIdx, int trnaslatorIdx, boolean inputIsVar, String key, boolean ctrl, boolean alt)
	{
		int code = Keys.specialKeyCode(key);
		if (code < 0)
			return null;
		synchronized (Actions.lock())
		{
			ActionData a = Actions.ofType(presetIdx, trnaslatorIdx, inputIsVar, TTransType.ttKey);
			Keys.addKey(a, code, false);
			if (Actions.num(a, Keys.TYPE, Keys.PHYSICAL) <= Keys.PHYSICAL)
				Keys.addKey(a, code, true);
			return Keys.display(a);
		}
	}

	// ---------------------------------------------------------------------------------------
	// other actions

	public static void nCreateSpecialTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int enableTypeOrdinal)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.fresh(presetIdx, trnaslatorIdx, inputIsVar, TTransType.ttDisablePreset);
			a.put(ENABLE_TYPE, Integer.toString(enableTypeOrdinal));
		}
	}

	public static void nCreateChangePresetTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar, int changeTypeOrdinal,
		String presetName, boolean numberIsVar, int numberOrIndex)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.fresh(presetIdx, trnaslatorIdx, inputIsVar, TTransType.ttPreset);
			a.put(CHANGE_TYPE, Integer.toString(changeTypeOrdinal));
			if (presetName != null && !presetName.isEmpty())
				a.put(PRESET_NAME, presetName);
			if (numberIsVar || numberOrIndex >= 0)
				a.put(PRESET_NUMBER, Values.text(numberIsVar, numberOrIndex));
		}
	}

	public static void createNoneTranslation(int presetIdx, int trnaslatorIdx, boolean inputIsVar)
	{
		synchronized (Actions.lock())
		{
			Actions.fresh(presetIdx, trnaslatorIdx, inputIsVar, TTransType.ttNone);
		}
	}

	/** An outgoing action that starts the file with the parameters. */
	public static void createExecuteFileTranslation(int presetIdx, int trnaslatorIdx, String filename, String paramsDirWorkingDir)
	{
		synchronized (Actions.lock())
		{
			ActionData a = Actions.fresh(presetIdx, trnaslatorIdx, false, TTransType.ttExecuteFile);
			a.put(FILE, filename == null ? "" : filename);
			a.put(PARAMS, paramsDirWorkingDir == null ? "" : paramsDirWorkingDir);
		}
	}

	/**
	 * The action type an action's export text (TTransUnknownAction) names in its first line
	 * "type=N"; -1 for a text that names none.
	 */
	public static int nGetActionTypeFromMagic(String magicString)
	{
		String first = magicString == null ? "" : magicString.split("\n", 2)[0];
		return first.startsWith("type=") ? Values.intValue(first.substring(5), -1) : -1;
	}

	// ---------------------------------------------------------------------------------------
	// rules

	public static String[] getRules(int presetIdx, int trnaslatorIdx)
	{
		synchronized (Actions.lock())
		{
			return Rules.lines(presetIdx, trnaslatorIdx);
		}
	}

	/** The names of the translator's labels (the targets a jump can have). */
	public static String[] getGoTos(int presetIdx, int trnaslatorIdx)
	{
		synchronized (Actions.lock())
		{
			return Rules.labels(presetIdx, trnaslatorIdx);
		}
	}

	private static RuleLines.Rule rule(int operation, boolean aIsVar, int a, boolean bIsVar, int b, boolean cIsVar, int c)
	{
		RuleLines.Rule r = new RuleLines.Rule();
		r.operation = operation;
		r.operands[0] = Values.text(aIsVar, a);
		r.operands[1] = Values.text(bIsVar, b);
		r.operands[2] = Values.text(cIsVar, c);
		return r;
	}

	private static void set(int presetIdx, int trnaslatorIdx, int ruleIndex, RuleLines.Rule r)
	{
		synchronized (Actions.lock())
		{
			Rules.set(presetIdx, trnaslatorIdx, ruleIndex, r);
		}
	}

	public static void setRuleAssigment(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean lhsIsVar, int lhsVarOrNumber,
		boolean rhsIsVar, int rhsVarOrNumber)
	{
		set(presetIdx, trnaslatorIdx, ruleIndex, rule(RuleLines.ASSIGN, lhsIsVar, lhsVarOrNumber, rhsIsVar, rhsVarOrNumber, false, 0));
	}

	public static void setRuleExpression(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean lhsIsVar, int lhsVarOrNumber,
		boolean rhsIsVar, int rhsVarOrNumber, boolean resultIsVar, int resultVarOrNumber, int operationOrdinal)
	{
		set(presetIdx, trnaslatorIdx, ruleIndex,
			rule(operationOrdinal, lhsIsVar, lhsVarOrNumber, rhsIsVar, rhsVarOrNumber, resultIsVar, resultVarOrNumber));
	}

	public static void setRuleJump(int presetIdx, int trnaslatorIdx, int ruleIndex, String target)
	{
		RuleLines.Rule r = new RuleLines.Rule();
		r.operation = RuleLines.GOTO;
		r.label = target;
		set(presetIdx, trnaslatorIdx, ruleIndex, r);
	}

	public static void setRuleLabel(int presetIdx, int trnaslatorIdx, int ruleIndex, String label)
	{
		RuleLines.Rule r = new RuleLines.Rule();
		r.operation = RuleLines.LABEL;
		r.label = label;
		set(presetIdx, trnaslatorIdx, ruleIndex, r);
	}

	public static void setRuleExitAndExecute(int presetIdx, int trnaslatorIdx, int ruleIndex)
	{
		RuleLines.Rule r = new RuleLines.Rule();
		r.operation = RuleLines.EXECUTE;
		set(presetIdx, trnaslatorIdx, ruleIndex, r);
	}

	public static void setRuleExitAndIgnore(int presetIdx, int trnaslatorIdx, int ruleIndex)
	{
		RuleLines.Rule r = new RuleLines.Rule();
		r.operation = RuleLines.DONT_EXECUTE;
		set(presetIdx, trnaslatorIdx, ruleIndex, r);
	}

	/**
	 * A rule with a condition: the comparator and the operation (as the program numbers them),
	 * the two values compared, the operation's three operands and its label. (The program's
	 * callers pass the comparator first, the operation second.)
	 */
	public static void setRuleConditional(int presetIdx, int trnaslatorIdx, int ruleIndex, int testOperationOrdinal,
		int booleanOperationOrdinal, boolean testLhsIsVar, int testLhsVarOrNumberIdx, boolean testRhsIsVar,
		int testRhsVarOrNumberIdx, boolean target1IsVar, int target1VarOrNumberIdx, boolean target2IsVar,
		int target2VarOrNumberIdx, boolean targetIsGoto, int error, String target)
	{
		RuleLines.Rule r = rule(booleanOperationOrdinal, target1IsVar, target1VarOrNumberIdx, target2IsVar, target2VarOrNumberIdx,
			targetIsGoto, error);
		r.comparator = testOperationOrdinal;
		r.comparands[0] = Values.text(testLhsIsVar, testLhsVarOrNumberIdx);
		r.comparands[1] = Values.text(testRhsIsVar, testRhsVarOrNumberIdx);
		r.label = target == null ? "" : target;
		set(presetIdx, trnaslatorIdx, ruleIndex, r);
	}

	public static void deleteRule(int presetIdx, int trnaslatorIdx, int ruleIndex)
	{
		synchronized (Actions.lock())
		{
			Rules.delete(presetIdx, trnaslatorIdx, ruleIndex);
		}
	}

	public static void moveRule(int presetIdx, int trnaslatorIdx, int ruleIndex, boolean up)
	{
		synchronized (Actions.lock())
		{
			Rules.move(presetIdx, trnaslatorIdx, ruleIndex, up);
		}
	}

	public static void setRuleDescription(int presetIdx, int trnaslatorIdx, String description)
	{
		synchronized (Actions.lock())
		{
			Translator t = Actions.translator(presetIdx, trnaslatorIdx);
			if (t != null)
				t.setRulesDescription(description == null ? "" : description);
		}
	}

	public static String getRuleDescription(int presetIdx, int trnaslatorIdx)
	{
		synchronized (Actions.lock())
		{
			Translator t = Actions.translator(presetIdx, trnaslatorIdx);
			return t == null ? null : t.getRulesDescription();
		}
	}
}
