package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.AppEnvironment;

/**
 * A rule whose members are set up by way of native callbacks.
 */
public class Rule {
    /**
     * The operation.
     */
    private RuleOperation operation;

    /**
     * The first operand.
     */
    private VarOrNumber operand1;

    /**
     * The second operand.
     */
    private VarOrNumber operand2;

    /**
     * The third operand.
     */
    private VarOrNumber operand3;

    /**
     * The label name.
     */
    private String label;

    /**
     * The comparator.
     */
    private RuleComparator comparator;

    /**
     * The first comparand.
     */
    private VarOrNumber comparand1;

    /**
     * The second comparand.
     */
    private VarOrNumber comparand2;

    /**
     * The third comparand.
     */
    private VarOrNumber comparand3;

    /** [INTERNAL] Sets the operation by index; out of range indices are ignored. */
    public void setOperation(int op) {
        // Indices follow declaration order, 0 to 13. An index such as -1 or 14 leaves the previous
        // operation in place, which may be null.
        if (op >= 0 && op < RuleOperation.operations.length) {
            this.operation = RuleOperation.operations[op];
        }
    }

    /** [INTERNAL] Sets the operands. */
    public void setOperands(boolean op1IsVar,
                            int op1VarIndex,
                            boolean op2IsVar,
                            int op2VarIndex,
                            boolean op3IsVar,
                            int op3VarIndex) {
        // The int is a variable index when the flag is set and otherwise the number itself, e.g.
        // (true, 3) is variable 3 and (false, 3) is the number 3.
        if (op1IsVar) {
            operand1 = new VarOrNumber(VarOrNumber.Type.vonVariable, op1VarIndex);
        } else {
            operand1 = new VarOrNumber(VarOrNumber.Type.vonNumber, op1VarIndex);
        }

        if (op2IsVar) {
            operand2 = new VarOrNumber(VarOrNumber.Type.vonVariable, op2VarIndex);
        } else {
            operand2 = new VarOrNumber(VarOrNumber.Type.vonNumber, op2VarIndex);
        }

        if (op3IsVar) {
            operand3 = new VarOrNumber(VarOrNumber.Type.vonVariable, op3VarIndex);
        } else {
            operand3 = new VarOrNumber(VarOrNumber.Type.vonNumber, op3VarIndex);
        }
    }

    /** [INTERNAL] Sets the label. */
    public void setLabel(String label) {
        // No check is made, so null is kept as given.
        this.label = label;
    }

    /** [INTERNAL] Sets the comparator by index; out of range indices are ignored. */
    public void setComparator(int comp) {
        // Index 0 is smcSmallerOrEqual and 6 is smcNone. A value of 7 or more, or a negative one,
        // leaves the previous comparator, which may be null.
        if (comp >= 0 && comp < RuleComparator.comparators.length) {
            this.comparator = RuleComparator.comparators[comp];
        }
    }

    /** [INTERNAL] Sets the comparator. */
    public void setComparator(RuleComparator comparator) {
        // Unlike the int overload, this accepts any value, including null.
        this.comparator = comparator;
    }

    /** [INTERNAL] Sets the comparands. */
    public void setComparands(boolean comp1IsVar,
                              int comp1VarIndex,
                              boolean comp2IsVar,
                              int comp2VarIndex,
                              boolean comp3IsVar,
                              int comp3VarIndex) {
        // Same flag and value encoding as setOperands.
        if (comp1IsVar) {
            comparand1 = new VarOrNumber(VarOrNumber.Type.vonVariable, comp1VarIndex);
        } else {
            comparand1 = new VarOrNumber(VarOrNumber.Type.vonNumber, comp1VarIndex);
        }

        if (comp2IsVar) {
            comparand2 = new VarOrNumber(VarOrNumber.Type.vonVariable, comp2VarIndex);
        } else {
            comparand2 = new VarOrNumber(VarOrNumber.Type.vonNumber, comp2VarIndex);
        }

        if (comp3IsVar) {
            comparand3 = new VarOrNumber(VarOrNumber.Type.vonVariable, comp3VarIndex);
        } else {
            comparand3 = new VarOrNumber(VarOrNumber.Type.vonNumber, comp3VarIndex);
        }
    }

    /**
     * Dereferences every operand and comparand, so call it only after setOperands and
     * setComparands have both run.
     */
    protected void print() {
        AppEnvironment.logInfo(getClass(), "operation = " + operation);

        AppEnvironment.logInfo(getClass(), "operand1: isVar: " + operand1.isVar() + " Index: " + operand1.getStringRep());
        AppEnvironment.logInfo(getClass(), "operand2: isVar: " + operand2.isVar() + " Index: " + operand2.getStringRep());
        AppEnvironment.logInfo(getClass(), "operand3: isVar: " + operand3.isVar() + " Index: " + operand3.getStringRep());

        AppEnvironment.logInfo(getClass(), "LabelName = " + label);

        AppEnvironment.logInfo(getClass(), "comparator = " + comparator);

        AppEnvironment.logInfo(getClass(), "comparand1: isVar: " + comparand1.isVar() + " Index: " + comparand1.getStringRep());
        AppEnvironment.logInfo(getClass(), "comparand2: isVar: " + comparand2.isVar() + " Index: " + comparand2.getStringRep());
        AppEnvironment.logInfo(getClass(), "comparand3: isVar: " + comparand3.isVar() + " Index: " + comparand3.getStringRep());
    }

    /**
     * @return the operation
     */
    public RuleOperation getOperation() {
        return operation;
    }

    /**
     * Gets the rule operator.
     */
    public RuleOperator getOperator() {
        // Null for any non-expression operation and for a null operation.
        return RuleOperator.fromOperation(operation);
    }

    /**
     * Gets the operation for a combo box; all expression operations map to
     * smoPlus.
     */
    public RuleOperation getTransStepMathOpForCombo() {
        // E.g. smoXOR gives smoPlus and smoGoto stays smoGoto. A null operation stays null.
        return (operation != null && operation.isMathOperation()) ? RuleOperation.smoPlus : operation;
    }

    /**
     * @return the operand1
     */
    public VarOrNumber getOperand1() {
        return operand1;
    }

    /**
     * @return the operand2
     */
    public VarOrNumber getOperand2() {
        return operand2;
    }

    /**
     * @return the operand3
     */
    public VarOrNumber getOperand3() {
        return operand3;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the comparator
     */
    public RuleComparator getComparator() {
        return comparator;
    }

    /**
     * @return the comparand1
     */
    public VarOrNumber getComparand1() {
        return comparand1;
    }

    /**
     * @return the comparand2
     */
    public VarOrNumber getComparand2() {
        return comparand2;
    }

    /**
     * @return the comparand3
     */
    public VarOrNumber getComparand3() {
        return comparand3;
    }

    /** [INTERNAL] Callback for setOperation. */
    private void callbackSetOperation(int index) {
        // These private callbacks have no Java callers. JNI finds methods by name and signature,
        // so keep both unchanged.
        setOperation(index);
    }

    /** [INTERNAL] Callback for setOperands. */
    private void callbackSetOperands(boolean op1IsVar,
                                     int op1VarIndex,
                                     boolean op2isVar,
                                     int op2VarIndex,
                                     boolean op3IsVar,
                                     int op3VarIndex) {
        setOperands(op1IsVar, op1VarIndex, op2isVar, op2VarIndex, op3IsVar, op3VarIndex);
    }

    /** [INTERNAL] Callback for setLabel. */
    private void callbackSetLabel(String label) {
        setLabel(label);
    }

    /** [INTERNAL] Callback for setComparator. */
    private void callbackSetComparator(int comp) {
        setComparator(comp);
    }

    /** [INTERNAL] Callback for setComparands. */
    private void callbackSetComparands(boolean comp1IsVar,
                                       int comp1VarIndex,
                                       boolean comp2IsVar,
                                       int comp2VarIndex,
                                       boolean comp3IsVar,
                                       int comp3VarIndex) {
        setComparands(comp1IsVar, comp1VarIndex, comp2IsVar, comp2VarIndex, comp3IsVar, comp3VarIndex);
    }
}
