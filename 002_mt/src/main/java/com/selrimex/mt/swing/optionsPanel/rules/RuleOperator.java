package com.selrimex.mt.swing.optionsPanel.rules;

/**
 * Pairs each expression operation with its symbol. Non-expression operations have no operator.
 */
public enum RuleOperator {
    /**
     * (+) Addition.
     */
    PLUS("+", RuleOperation.smoPlus),

    /**
     * (-) Subtraction.
     */
    MINUS("-", RuleOperation.smoMinus),

    /**
     * (*) Multiplication.
     */
    MULTIPLY("*", RuleOperation.smoMultiply),

    /**
     * (/) Division.
     */
    DIVIDE("/", RuleOperation.smoDivide),

    /**
     * Or (|).
     */
    OR("|", RuleOperation.smoOR),

    /**
     * And (&).
     */
    AND("&", RuleOperation.smoAND),

    /**
     * Xor (^).
     */
    XOR("^", RuleOperation.smoXOR);

    /**
     * The operator values.
     */
    public static RuleOperator[] all = RuleOperator.values();

    /**
     * The matching operation.
     */
    public final RuleOperation operation;

    /**
     * The symbol.
     */
    private final String symbol;

    RuleOperator(String symbol, RuleOperation operation) {
        this.symbol = symbol;
        this.operation = operation;
    }

    /**
     * Gets an operator for an operation.
     * 
     * @param operation The operation.
     * @return The associated operator, or null.
     */
    public static RuleOperator fromOperation(RuleOperation operation) {
        RuleOperator[] ops;
        // Linear scan over the seven constants. Returns null for a non-expression or null
        // operation.
        for (RuleOperator operator : (ops = RuleOperator.all)) {
            if (operator.operation == operation) {
                return operator;
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Enum#toString()
     */
    @Override
    public final String toString() {
        // Returns the symbol, e.g. MINUS prints as "-".
        return symbol;
    }
}
