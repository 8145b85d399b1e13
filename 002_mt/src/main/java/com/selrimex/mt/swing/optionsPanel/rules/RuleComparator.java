package com.selrimex.mt.swing.optionsPanel.rules;

/**
 * Represents the various comparison operators.
 */
public enum RuleComparator {
    /**
     * Less or equal (<=).
     */
    smcSmallerOrEqual("<="),

    /**
     * Equal (==).
     */
    smcEquals("=="),

    /**
     * Not-equal (!=).
     */
    smcNotEquals("!="),

    /**
     * Greater or equal (>=).
     */
    smcGreaterOrEqual(">="),

    /**
     * Less than (<).
     */
    smcSmaller("<"),

    /**
     * Greater than (>).
     */
    smcGreater(">"),

    /**
     * No comparison.
     */
    smcNone("");

    /**
     * The comparators.
     */
    public static RuleComparator[] comparators = RuleComparator.values();

    /**
     * The symbol.
     */
    private final String symbol;

    /**
     * Declaration order is the index order used by Rule.setComparator(int). Reordering the
     * constants changes what each index means.
     */
    RuleComparator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Gets if this represents a comparison.
     * 
     * @return If this represents a comparison.
     */
    public final boolean isComparison() {
        // smcNone is the only non-comparison, and its symbol is the empty string.
        return this != smcNone;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Enum#toString()
     */
    @Override
    public final String toString() {
        return symbol;
    }
}
