/*
 * Maps each expression operation of Rule.Operation to the symbol shown for it, and back. Each
 * constant pairs a symbol with its operation, toString yields that symbol, and forOperation finds
 * the constant for a given operation.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

/**
 * This enum represents the arithmetic operators of expression rules and their matching operations.
 */
public enum ArithmeticOperator
	{
	PLUS("+", Rule.Operation.smoPlus),
	MINUS("-", Rule.Operation.smoMinus),
	MULTIPLY("*", Rule.Operation.smoMultiply),
	DIVIDE("/", Rule.Operation.smoDivide),
	OR("|", Rule.Operation.smoOR),
	AND("&", Rule.Operation.smoAND),
	XOR("^", Rule.Operation.smoXOR),
	MOD("%", Rule.Operation.smoMOD),
	SHL("<<", Rule.Operation.smoSHL),
	SHR(">>", Rule.Operation.smoSHR);

	public static ArithmeticOperator[] operators = values();

	private final String symbol;
	public final Rule.Operation operation;

	ArithmeticOperator(String pSymbol, Rule.Operation operation)
		{
		symbol = pSymbol;
		this.operation = operation;
		}

	/**
	 * Scans the operators in declaration order and returns the first whose operation matches.
	 * Operations outside the expression range, such as smoAssign or smoGoto, have no constant
	 * here, so the result is null.
	 */
	public static ArithmeticOperator forOperation(Rule.Operation operation)
		{
		for (ArithmeticOperator operator : operators)
			{
			if (operator.operation == operation)
				{
				return operator;
				}
			}
		return null;
		}

	@Override
	public final String toString()
		{
		return symbol;
		}
	}
