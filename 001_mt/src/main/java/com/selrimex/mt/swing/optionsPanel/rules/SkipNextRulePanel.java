/*
 * Shows and stores the "skip next rule" or "skip next 2 rules" action, chosen once by the
 * constructor flag. The action is written only as a conditional step. commit returns at once
 * unless the panel is conditional. It then writes a conditional step with smoSkipNextRule or
 * smoSkipNext2Rules, reloads the step and the rule list, and marks the editor as changed. showRule
 * and refresh do nothing.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import javax.swing.JLabel;

/**
 * displays the UI elements of the special action "skip next rule(s)"
 *
 */
public final class SkipNextRulePanel extends AbstractRulePanel {

        private JLabel skipLabel;
    private JLabel descriptionLabel;

    /**
     * Set before initPanel is called, so everything the constructor triggers already sees the
     * right mode; it chooses both the label texts and the operation code.
     */
    private boolean skipTwoRules;

    public SkipNextRulePanel(RulesPanel host, boolean TwoRules) {
        super(host);
        skipTwoRules = TwoRules;
        initPanel();
    }

    @Override
    protected final void buildContent() {
        // Both labels are created on the first build only, with texts chosen by skipTwoRules.
        if (skipLabel == null) {
            if (skipTwoRules) {
                skipLabel = new CollapsibleLabel("Skip next 2 Rules");
            } else {
                skipLabel = new CollapsibleLabel("Skip next Rule");
            }
            SwingUtils.resizeFont(skipLabel, 1);
        }
        add(skipLabel);
        if (descriptionLabel == null) {
            descriptionLabel = new CollapsibleLabel();
            if (skipTwoRules) {
                descriptionLabel
                        .setText("Use this rule action to skip the next 2 rules in the list of rules, i.e. the next overnext "
                                + "rule will be ignored and the rule processing will continue with the 3rd rule from the current rule. "
                                + "If there are no rule left to execute, the Translator's Outgoing action will be executed.");
            }
            else {
                descriptionLabel.setText("The next rule in the list will be ignored and Rule processing will continue with the rule after "
                        + "the current one. If there are more rules left , this Translator will be executed normally.");
            }
        }
        add(descriptionLabel);
    }

    // Commit the changes in the rule panel. Calls MTHighLevel.setRuleConditional.
    @Override
    final void commit() {
        // A non-conditional panel has no native call in this method, so it returns before any
        // check or write.
        if (!isConditional2()) {
            return;
        }
        if (EditorStateManager.getInstance().isUpdatesEnabled()) {
            TranslatorSelection trsel = TranslatorSelection.getInstance();
            if (trsel.hasTranslatorIndex()) {
                int stepIndex = getStepIndex();

                // If the comparands cannot be resolved, nothing is written and no log entry is
                // made.
                if (!resolveOperands()) {
                    return;
                }
                int Operation;
                // Two rules map to the ordinal of smoSkipNext2Rules and one rule to that of
                // smoSkipNextRule; that ordinal is the code sent natively.
                if (skipTwoRules) {
                    Operation = Rule.Operation.smoSkipNext2Rules.ordinal();
                    Constants.logInfo(this.getClass(), "SET Rule Conditional skip next 2 rules StepMathIndex = " + stepIndex + ". operation="
                            + Operation);
                }
                else {
                    Operation = Rule.Operation.smoSkipNextRule.ordinal();
                    Constants.logInfo(this.getClass(), "SET Rule Conditional skip next rule StepMathIndex = " + stepIndex + ". operation="
                            + Operation);
                }

                // The target and operand arguments are false and 0, because skipping rules assigns
                // nothing; only the comparator and comparands describe the condition.
                MTHighLevel.setRuleConditional(trsel.getPresetIndex(), trsel.getTranslatorIndex(), stepIndex, host.getRuleHandler().getComparator().ordinal(),
                        Operation, firstOperand.isVar(), firstOperand.getNumberOrIndex(), secondOperand.isVar(), secondOperand.getNumberOrIndex(),
                        false, 0, false, 0, false, 0, "");
                // Reloading the step and the rule list comes before the editor is marked as
                // changed.
                updateStep();
                refreshRules();
                EditorStateManager.getInstance().markChanged();
            }
        }
    }

    @Override
    protected final void showRule(Rule rule) {
        // No action
    }

    @Override
    public final void refresh() {
    }

}
