/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.jni;

import com.selrimex.mt.standin.actions.Values;

/**
 * The natives of the program's com.selrimex.mt.jni.VarOrNumber (see Bindings for the naming
 * rule): numbers and the engine's variable names (see Values).
 */
public final class VarOrNumber
{
	private VarOrNumber()
	{
	}

	/** Throws NumberFormatException (an IllegalArgumentException) for a text that is no number. */
	public static int nParseNumber(String str)
	{
		return Values.parseNumber(str);
	}

	/** -1 for a name that is no variable. */
	public static int nGetVariableIndex(String name)
	{
		return Values.variableIndex(name);
	}

	/** "" for an index that names no variable (the program's VarOrNumber.INVALID is -1). */
	public static String nGetVariableFromIndex(int varIdx)
	{
		return Values.variableName(varIdx);
	}
}
