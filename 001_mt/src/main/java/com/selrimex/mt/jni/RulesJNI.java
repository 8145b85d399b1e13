/*
 * Rule access for translators, offered in two forms: overloads taking explicit preset and
 * translator indices go straight to native code, while overloads taking only a rule index read the
 * current preset and translator from the TranslatorSelection singleton. When no translator is
 * selected, the selection-based overloads skip native code and return null, 0 or false. Both
 * getRule overloads hand an empty Rule to native code to fill and return null when it reports
 * failure.
 */
package com.selrimex.mt.jni;

import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.optionsPanel.rules.Rule;
import com.selrimex.mt.swing.optionsPanel.rules.Rule.Operation;

public class RulesJNI
{
	public static String getRuleDisplayText(int ruleIdx)
	{
		String s;
		TranslatorSelection ts;
		ts = TranslatorSelection.getInstance();
		// Without a selected translator there is no preset and translator pair to pass, so null is
		// returned.
		if (ts.hasTranslatorIndex())
			s = getRuleDisplayText(ts.getPresetIndex(), ts.getTranslatorIndex(), ruleIdx);
		else
			s = null;
		return s;
	}
	public static native String getRuleDisplayText(int presetIdx, int trnaslatorIdx, int ruleIdx);

	public static String getRuleErrorText(int ruleIdx)
	{
		String s;
		TranslatorSelection ts;
		ts = TranslatorSelection.getInstance();
		if (ts.hasTranslatorIndex())
			s = getRuleErrorText(ts.getPresetIndex(), ts.getTranslatorIndex(), ruleIdx);
		else
			s = null;
		return s;
	}
	public static native String getRuleErrorText(int presetIdx, int trnaslatorIdx, int ruleIdx);

	public static int getRuleCount()
	{
		int c;
		TranslatorSelection ts;
		ts = TranslatorSelection.getInstance();
		// Yields 0 when nothing is selected, so a loop over the rules does no work.
		if (ts.hasTranslatorIndex())
			c = getRuleCount(ts.getPresetIndex(), ts.getTranslatorIndex());
		else
			c = 0;
		return c;
	}
	public static native int getRuleCount(int presetIdx, int translatorIdx);

	/**
	 * operation is sent by ordinal, so Rule.Operation must keep the native order. A null operation
	 * throws only when a translator is selected.
	 */
	public static boolean addRule(int ruleIdx, boolean instantly, Operation operation)
	{
		boolean result = false;
		TranslatorSelection ts;
		ts = TranslatorSelection.getInstance();
		if (ts.hasTranslatorIndex())
			result = addRule(ts.getPresetIndex(), ts.getTranslatorIndex(), ruleIdx, instantly, operation.ordinal());
		return result;
	}
	/**
	 * This overload has no selection check, so a null operation always throws here.
	 */
	public static boolean addRule(int presetIdx, int trnaslatorIdx, int ruleIdx, boolean instantly, Operation operation)
	{
		return addRule(presetIdx, trnaslatorIdx, ruleIdx, instantly, operation.ordinal());
	}
	private static native boolean addRule(int presetIdx, int trnaslatorIdx, int ruleIdx, boolean instantly, int operationOrdinal);
	public static native String[] parseCode(int presetIdx, int translatorIdx, String code);
	public static native void parseLine(int presetIdx, int translatorIdx, int ruleIdx, String line);
	public static Rule getRule(int presetIdx, int trnaslatorIdx, int ruleIdx)
	{
		Rule rule;
		rule = new Rule();
		// Native code fills the fresh Rule in place; on false the object is dropped and null is
		// returned.
		if (nPopulateRule(rule, presetIdx, trnaslatorIdx, ruleIdx))
			;
		else
			rule = null;
		return rule;
	}
	private static native boolean nPopulateRule(Rule rule, int presetIdx, int trnaslatorIdx, int ruleIdx);
	public static Rule getRule(String ruleCode)
	{
		Rule rule;
		rule = new Rule();
		// Same pattern as the index-based getRule, except that the Rule is built by parsing
		// ruleCode text.
		if (nParseRule(rule, ruleCode))
			;
		else
			rule = null;
		return rule;
	}
	private static native boolean nParseRule(Rule rule, String ruleCode);
	public static native boolean isErronous(int presetIdx, int translatorIdx, int ruleIdx);
}
