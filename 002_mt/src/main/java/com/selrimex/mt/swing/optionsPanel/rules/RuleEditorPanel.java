package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.editors.EditPanel;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;

/**
 * The base class for the rule editors. The main purpose of this class is to
 * display a rule.
 */
public abstract class RuleEditorPanel extends EditPanel {
    /**
     * The first operand.
     */
    protected VarOrNumber operand1;

    /**
     * The second operand.
     */
    protected VarOrNumber operand2;

    /**
     * The rules panel to which we belong.
     */
    protected RulesContentPanel rulesContent;

    /**
     * If the displayed rule has a condition.
     */
    private boolean conditional;

    /**
     * Every rule editor stacks its controls vertically with the same layout as RuleDisplayPanel.
     */
    protected RuleEditorPanel(RulesContentPanel rulesContent) {
        super(rulesContent);
        this.rulesContent = rulesContent;
        setLayout(new VerticalStackLayout(3, true, true));
    }

    /**
     * Gets if the displayed rule has a condition.
     * 
     * @return If the rule has a condition.
     */
    public final boolean isConditional() {
        return conditional;
    }

    /**
     * Sets if the displayed rule has a condition.
     * 
     * @param conditional If the rule has a condition.
     */
    final void setConditional(boolean conditional) {
        this.conditional = conditional;
    }

    @Override
    protected final void populate(Object entry) {
        // Entries that are not a Rule, including null, are ignored.
        if (entry instanceof Rule) {
            applyRule((Rule) entry);
        }
    }

    /**
     * Displays the rule.
     * 
     * @param rule The rule to display.
     */
    protected abstract void applyRule(Rule rule);

    /**
     * Refreshes the editor.
     */
    abstract void refresh();

    /**
     * Notifies the owner of a change.
     */
    protected final void refreshParent() {
        owner.notifyChanged();
    }

    /**
     * Gets the index of the selected rule.
     * 
     * @return The selected rule index.
     */
    protected final int getOperationIndex() {
        // Read from the shared rule list, so every editor acts on the same selected rule.
        return rulesContent.getRuleList().getSelectedRuleIndex();
    }

    /**
     * Reads both operands from the condition editor.
     * 
     * @return False if either operand is missing.
     */
    protected final boolean hasOperands() {
        // Stops at the first null. On false, operand1 may already be replaced while operand2 still
        // holds its previous value.
        operand1 = rulesContent.getAssignEditor().createOperand(true);
        if (operand1 == null) {
            return false;
        }

        operand2 = rulesContent.getAssignEditor().createOperand(false);
        if (operand2 == null) {
            return false;
        }

        return true;
    }

    /**
     * Refreshes the selection of the rule list.
     */
    protected final void clearRules() {
        // Only asks the rule list to refresh its selection. No rules are removed.
        rulesContent.getRuleList().refreshSelection();
    }
}
