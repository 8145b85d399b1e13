/*
 * Presents the "exit rules and execute this Translator" action and writes it into the current rule
 * step. commit picks one of two native calls. With a condition active it stores a conditional step
 * whose operation is smoExecuteTranslator; otherwise it stores a plain exit-and-execute step. Both
 * paths then reload the step, refresh the rule list and mark the editor as changed. showRule and
 * refresh have nothing to show, because the action carries no values of its own.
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
 * displays the UI elements of the special action "exit rules and execute
 * Translator"
 *
 */
public final class ExitAndExecutePanel extends AbstractRulePanel {

    private JLabel exitLabel;
    private JLabel descriptionLabel;

    public ExitAndExecutePanel(RulesPanel host) {
        super(host);
        initPanel();
    }

    @Override
    protected final void buildContent() {
        // The labels are built once and re-added on later builds.
        if (exitLabel == null) {
            exitLabel = new CollapsibleLabel("Exit Rules and execute this Translator");
            SwingUtils.resizeFont(exitLabel, 1);
        }
        add(exitLabel);
        if (descriptionLabel == null) {
            descriptionLabel = new CollapsibleLabel("All following rules are ignored and the Translator is executed.");
        }
        add(descriptionLabel);
    }

    // Commit the changes in the rule panel. Calls
    // MTHighLevel.setRuleConditional or MTHighLevel.setRuleExitAndExecute
    @Override
    final void commit() {
        // Nothing is written while the editor state manager has updates disabled, or when no
        // translator is selected.
        if (EditorStateManager.getInstance().isUpdatesEnabled()) {
            TranslatorSelection trsel = TranslatorSelection.getInstance();
            if (trsel.hasTranslatorIndex()) {
                int stepIndex = getStepIndex();
                // The operation is sent to the native layer as the enum ordinal, so the position
                // of smoExecuteTranslator in Rule.Operation is what gets stored.
                if (isConditional2()) {
                    int Operation = Rule.Operation.smoExecuteTranslator.ordinal();
                    // If the comparands cannot be resolved, the method stops without writing
                    // anything.
                    if (!resolveOperands()) {
                        return;
                    }
                    Constants.logInfo(this.getClass(), "SET Rule Conditional exit and execute StepMathIndex = " + stepIndex + ", operation="
                            + Operation);
                    // The target and expression arguments are passed as false and 0, because this
                    // action assigns nothing; only the comparator and the two comparands describe
                    // the condition.
                    MTHighLevel.setRuleConditional(trsel.getPresetIndex(), trsel.getTranslatorIndex(), stepIndex, host.getRuleHandler().getComparator()
                            .ordinal(), Operation, firstOperand.isVar(), firstOperand.getNumberOrIndex(), secondOperand.isVar(), secondOperand
                            .getNumberOrIndex(), false, 0, false, 0, false, 0, "");
                }
                else {
                    MTHighLevel.setRuleExitAndExecute(trsel.getPresetIndex(), trsel.getTranslatorIndex(), stepIndex);
                }
                // After the native write, the step is reloaded, the rule list refreshed and only
                // then the editor marked as changed.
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
