package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.VarOrNumber.Type;
import com.selrimex.mt.swing.Constants;

/**
 * Representation of a Rule's operation, operands, and label.
 */

public class Rule
{
	/**
	 * Enumeration of rule operations.
	 */

	public static enum Operation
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
		public static Operation[] allOperations = values();

		/**
		 * A handful of common operations.
		 */
		public static final Operation[] commonOperations = new Operation[] {
			smoAssign, smoPlus, smoGoto, smoLabel, smoComment, smoExecuteTranslator, smoDontExecuteTranslator
		};

		private final String text;

		/**
		 * Operations without text display as an empty string.
		 */
		Operation()
		{
			this("");
		}
	
		Operation(String text)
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
		public static Operation[] getConditionalOps()
		{
			// A new array is built on every call, so callers may change it.
			return new Operation[] { smoAssign, smoPlus, smoGoto, smoSkipNextRule, smoSkipNext2Rules,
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

	/**
	 * The comparison operators of a conditional rule.
	 */
	public static enum Comparator
	{
		smcSmallerOrEqual("<="),
		smcEquals("=="),
		smcNotEquals("!="),
		smcGreaterOrEqual(">="),
		smcSmaller("<"),
		smcGreater(">"),
		smcNone("");

		/**
		 * Declaration order is the index order used by setComparator(int).
		 */
		public static Comparator[] allComparators = values();

		public static Comparator[] all = allComparators;

		private final String symbol;

		Comparator(String symbol)
		{
			this.symbol = symbol;
		}

		/**
		 * smcNone is the only comparator that is not a condition.
		 */
		public final boolean isConditional()
		{
			return this != smcNone;
		}

		@Override
		public final String toString()
		{
			return symbol;
		}
	}

	/**
	 * The operation that this rule performs.
	 */
	private Operation operation;
	/**
	 * Operand #1 of the operation.
	 */
	private VarOrNumber operand1;
	/**
	 * Operand #2 of the operation.
	 */
	private VarOrNumber operand2;
	/**
	 * Operand #3 of the operation.
	 */
	private VarOrNumber operand3;

	/**
	 * The label text of this rule.
	 */
	private String label;

	/**
	 * If this rule is a conditional, comparator is the comparison operation
	 * between comparand1 and comparand2.
	 */
	private Comparator comparator;
	/**
	 * If this rule is a conditional, comparand1 is the first operand in the
	 * comparison.
	 */
	private VarOrNumber comparand1;
	/**
	 * Second operand in the optional rule comparison.
	 */
	private VarOrNumber comparand2;
	/**
	 * Third operand in the optional rule comparison.
	 */
	private VarOrNumber comparand3;

	/**
	 * Error text for the rule.
	 */
	private String errorText;

	public Rule()
	{
	}

	/**
	 * Takes an ordinal into allOperations. An out-of-range value leaves the current operation
	 * unchanged, which stays null if none was ever set.
	 */
	public void setOperation(int operation)
	{
		if (operation >= 0 && operation < Operation.allOperations.length)
			this.operation = Operation.allOperations[operation];
	}

	/**
	 * Each flag chooses the kind of its operand: vonVariable when true, vonNumber when false. The
	 * int is passed on unchanged in both cases.
	 */
	public void setOperands(boolean op1Var, int op1Number, boolean op2Var, int op2Number, boolean op3Var, int op3Number)
	{
		if (op1Var)
			operand1 = new VarOrNumber(VarOrNumber.Type.vonVariable, op1Number);
		else
			operand1 = new VarOrNumber(VarOrNumber.Type.vonNumber, op1Number);
		
		if (op2Var)
			operand2 = new VarOrNumber(VarOrNumber.Type.vonVariable, op2Number);
		else
			operand2 = new VarOrNumber(VarOrNumber.Type.vonNumber, op2Number);
		
		if (op3Var)
			operand3 = new VarOrNumber(VarOrNumber.Type.vonVariable, op3Number);
		else
			operand3 = new VarOrNumber(VarOrNumber.Type.vonNumber, op3Number);
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Same ordinal rule as setOperation: an out-of-range value keeps the previous comparator.
	 */
	public void setComparator(int comparator)
	{
		if (comparator >= 0 && comparator < Comparator.allComparators.length)
			this.comparator = Comparator.allComparators[comparator];
	}
	
	public void setComparator(Comparator comparator)
	{
		this.comparator = comparator;
	}

	public void setComparands(boolean op1Var, int op1Number, boolean op2Var, int op2Number, boolean op3Var, int op3Number)
	{
		if (op1Var)
			this.comparand1 = new VarOrNumber(VarOrNumber.Type.vonVariable, op1Number);
		else
			this.comparand1 = new VarOrNumber(VarOrNumber.Type.vonNumber, op1Number);
		
		if (op2Var)
			this.comparand2 = new VarOrNumber(VarOrNumber.Type.vonVariable, op2Number);
		else
			this.comparand2 = new VarOrNumber(VarOrNumber.Type.vonNumber, op2Number);

		if (op3Var)
			this.comparand3 = new VarOrNumber(VarOrNumber.Type.vonVariable, op3Number);
		else
			this.comparand3 = new VarOrNumber(VarOrNumber.Type.vonNumber, op3Number);
	}
	
	/**
	 * Reads every operand and comparand, so setOperands and setComparands must both have run
	 * first. Otherwise a NullPointerException follows.
	 */
	protected void print()
	{
		Constants.logInfo(getClass(), "operation = " + operation);
		Constants.logInfo(getClass(), "operand1: isVar: " + operand1.isVar() + " Index: " + operand1.getStringRep());
		Constants.logInfo(getClass(), "operand2: isVar: " + operand2.isVar() + " Index: " + operand2.getStringRep());
		Constants.logInfo(getClass(), "operand3: isVar: " + operand3.isVar() + " Index: " + operand3.getStringRep());
		Constants.logInfo(getClass(), "LabelName = " + label);
		Constants.logInfo(getClass(), "comparator = " + comparator);
		Constants.logInfo(getClass(), "comparand1: isVar: " + comparand1.isVar() + " Index: " + comparand1.getStringRep());
		Constants.logInfo(getClass(), "comparand2: isVar: " + comparand2.isVar() + " Index: " + comparand2.getStringRep());
		Constants.logInfo(getClass(), "comparand3: isVar: " + comparand3.isVar() + " Index: " + comparand3.getStringRep());
	}

	public Operation getOperation()
	{
		return operation;
	}

	/**
	 * Null for any operation without an arithmetic symbol, such as smoAssign or smoGoto, and also
	 * when the operation is null.
	 */
	public ArithmeticOperator getOperator()
	{
		return ArithmeticOperator.forOperation(operation);
	}

	/**
	 * Returns the operation of this rule for use in the TransStepCombo.
	 * All expression operations are shown as smoPlus.
	 * 
	 * @return the operation of this Rule <br>
	 * 			may be null if the Rule has no operation
	 */
	public Operation getTransStepMathOpForCombo()
	{
		if (operation == null)
		{
			return (null);
		}
		
	    // All of smoPlus through smoSHR show as the single "Expression" entry. The actual operator
	    // is read through getOperator().
	    if (operation.isExpression())
		{
			return Operation.smoPlus;
		}
		
	    return operation;
	}
	
	public VarOrNumber getOperand1()
	{
		return operand1;
	}

	public VarOrNumber getOperand2()
	{
		return operand2;
	}

	public VarOrNumber getOperand3()
	{
		return operand3;
	}

	public String getLabel()
	{
		return label;
	}
	
	public String getErrorText()
	{
		return errorText;
	}

	/**
	 * Returns the rule's comparator.
	 * @return If the rule is a conditional, then this is the comparator.
	 */
	public Comparator getComparator()
	{
		return comparator;
	}

	public VarOrNumber getComparand1()
	{
		return comparand1;
	}

	public VarOrNumber getComparand2()
	{
		return comparand2;
	}

	public VarOrNumber getComparand3()
	{
		return comparand3;
	}

	// Callbacks that fill in this rule.
	private void callbackSetOperation(int operation)
	{
		setOperation(operation);
	}

	private void callbackSetOperands(boolean op1IsVar, int op1Number, boolean op2IsVar, int op2Number,
									 boolean op3IsVar, int op3Number)
	{
		setOperands(op1IsVar, op1Number, op2IsVar, op2Number, op3IsVar, op3Number);
	}

	/**
	 * This is the only place in this class that sets errorText.
	 */
	private void callbackSetLabel(String labelName, String errText)
	{
		setLabel(labelName);
		this.errorText = errText;
	}

	private void callbackSetComparator(int comparator)
	{
		setComparator(comparator);
	}

	private void callbackSetComparands(boolean op1IsVar, int op1Number, boolean op2IsVar, int op2Number,
					 				   boolean op3IsVar, int op3Number)
	{
		setComparands(op1IsVar, op1Number, op2IsVar, op2Number, op3IsVar, op3Number);
	}
}
