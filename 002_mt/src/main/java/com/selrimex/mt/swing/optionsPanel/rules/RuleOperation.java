package com.selrimex.mt.swing.optionsPanel.rules;

/**
 * Rule operations with their display labels.
 */
public enum RuleOperation {
    /**
     * An assignment operation.
     */
    smoAssign("Assignment (e.g, pp = 20)"),

    /**
     * Addition.
     */
    smoPlus("Expression (pp = 30 + qq)"),

    /**
     * Subtraction.
     */
    smoMinus,

    /**
     * Multiplication.
     */
    smoMultiply,

    /**
     * Division.
     */
    smoDivide,

    /**
     * OR.
     */
    smoOR,

    /**
     * AND.
     */
    smoAND,

    /**
     * XOR.
     */
    smoXOR,

    /**
     * Jump/goto.
     */
    smoGoto("Jump (GOTO...)"),

    /**
     * A label.
     */
    smoLabel("Label (jump destination)"),

    /**
     * Skip 1 rule.
     */
    smoSkipNextRule("Skip next rule"),

    /**
     * Skip 2 rules.
     */
    smoSkipNext2Rules("Skip next 2 rules"),

    /**
     * Exit rules and execute the outgoing action.
     */
    smoExecuteTranslator("Exit Rules and execute Outgoing Action"),

    /**
     * Exit rules and ignore the outgoing action.
     */
    smoDontExecuteTranslator("Exit Rules and ignore Outgoing Action");

    /**
     * the values.
     */
    public static RuleOperation[] operations = RuleOperation.values();

    /**
     * The description label.
     */
    private final String label;

    /**
     * The unlabelled expression constants get an empty label. The combo lists show smoPlus in
     * their place.
     */
    RuleOperation() {
        this("");
    }

    /**
     * Order matters: Rule.setOperation maps indices by position, and isMathOperation needs smoPlus
     * to smoXOR to stay contiguous.
     */
    RuleOperation(String label) {
        this.label = label;
    }

    /**
     * Gets if this is an expression operation (smoPlus to smoXOR).
     * 
     * @return If this is an expression operation.
     */
    public final boolean isMathOperation() {
        // Ordinals 1 (smoPlus) to 7 (smoXOR). smoAssign at 0 and smoGoto at 8 are excluded.
        return ordinal() >= smoPlus.ordinal() && ordinal() <= smoXOR.ordinal();
    }

    /**
     * Gets a subset of operations for the combo panel.
     * 
     * @return The combo operations.
     */
    public static RuleOperation[] getComboOperations() {
        // Returns a new array on every call. The skip operations are left out.
        return new RuleOperation[] {
                                    smoAssign, smoPlus, smoGoto, smoLabel, smoExecuteTranslator, smoDontExecuteTranslator };
    }

    /**
     * Gets a subset of operations including the skip operations.
     * 
     * @return The skip operations.
     */
    public static RuleOperation[] getOperationsWithSkip() {
        // Includes both skip operations but leaves out smoLabel.
        return new RuleOperation[] {
                                    smoAssign, smoPlus, smoGoto, smoSkipNextRule, smoSkipNext2Rules, smoExecuteTranslator, smoDontExecuteTranslator };
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Enum#toString()
     */
    @Override
    public final String toString() {
        return label;
    }
}
