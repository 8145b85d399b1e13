/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.Engine;
import com.selrimex.mt.standin.project.Project;
import com.selrimex.mt.standin.project.Translator;

/**
 * The natives of the program's com.selrimex.mt.jni.RulesJNI (see Bindings for the naming rule):
 * the rules of a translator.
 */
public final class RulesJNI
{
	private RulesJNI()
	{
	}

	private static Project project()
	{
		return Engine.get().getProject();
	}

	/**
	 * Whether the rule at the position has an error. The program asks for every line of its rule
	 * editor, also while no translator is selected: a position without a rule has none.
	 */
	public static boolean isErronous(int presetIdx, int translatorIdx, int ruleIdx)
	{
		synchronized (project())
		{
			Translator t = project().getTranslator(presetIdx, translatorIdx);
			return t != null && ruleIdx >= 0 && ruleIdx < t.getRules().size() && t.getRules().get(ruleIdx).isErroneous();
		}
	}
}
