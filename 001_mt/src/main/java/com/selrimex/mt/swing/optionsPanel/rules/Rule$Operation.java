package com.selrimex.mt.swing.optionsPanel.rules;

/**
 * Enumeration of rule operations.
 */

public enum Rule$Operation
{
	smoAssign("Assignment (e.g, pp = 20)"),
	smoPlus("Expression (pp = 30 + qq)"),
	smoMinus(),
	smoMultiply(),
	smoDivide(),
	smoOR(),
	smoAND(),
	smoXOR(),
	smoMOD(),
	smoSHL(),
	smoSHR(),
	smoGoto("Jump (GOTO...)"),
	smoLabel("Label (jump destination)"),
	smoComment("Comment"),
	smoError("Error"),
	smoSkipNextRule("Skip next rule"),
	smoSkipNext2Rules("Skip next 2 rules"),
	smoExecuteTranslator("Exit Rules and execute Outgoing Action"),
	smoDontExecuteTranslator("Exit Rules and skip Outgoing Action");

	/**
	 * Entries are in declaration order, and stored ints are used as indexes into this array.
	 * Reordering or inserting constants changes the meaning of those ints.
	 */
	public static Rule$Operation[] allOperations = values();

	/**
	 * A handful of common operations.
	 */
	public static final Rule$Operation[] commonOperations = new Rule$Operation[] {
		smoAssign, smoPlus, smoGoto, smoLabel, smoComment, smoExecuteTranslator, smoDontExecuteTranslator
	};

	private final String text;

	/**
	 * Operations without text display as an empty string.
	 */
	Rule$Operation()
	{
		this("");
	}
	
	Rule$Operation(String text)
	{
		this.text = text;
	}
	
	/**
	 * This method returns if this math operator respresents an expression (like adding, subtracting).
	 * 
	 * @return boolean <br>
	 * 			true  - if this operator represents an expression <br>
	 * 			false - if the operator does not represent an expression
	 */
	public final boolean isExpression()
	{
		// Relies on smoPlus..smoSHR being contiguous. These are exactly the ten operations that
		// ArithmeticOperator maps. A constant inserted between them becomes an expression.
		if ((ordinal() >= smoPlus.ordinal()) && (ordinal() <= smoSHR.ordinal() ))
		{
			return true;
		}
		
		return false;		
	}

	/**
	 * Returns the operations that can be used in a conditional rule.
	 * @return a list of the operations that can be used in a conditional rule
	 */
	public static Rule$Operation[] getConditionalOps()
	{
		// A new array is built on every call, so callers may change it.
		return new Rule$Operation[] { smoAssign, smoPlus, smoGoto, smoSkipNextRule, smoSkipNext2Rules,
									  smoExecuteTranslator, smoDontExecuteTranslator };
	}

	/**
	 * This method returns the display text of the rule operation.
	 */
	@Override
	public final String toString()
	{
		return text;
	}
}
