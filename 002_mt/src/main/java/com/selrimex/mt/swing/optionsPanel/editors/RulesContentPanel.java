/*
 * Builds the rules section of the options panel: a rule list above a draggable grip and a display
 * panel that shows editors for the selected rule. The constructor builds one editor panel per
 * RuleOperation, plus a separate condition editor, and keeps them for the life of the panel.
 * RuleDisplayPanel looks up and reuses these shared instances rather than creating its own. When a
 * result arrives, onResult clears the shown rule, reloads the list, and updates the section's
 * visibility and header status text.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.SplitGrip;
import com.selrimex.mt.swing.optionsPanel.rules.AddRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.AssignmentRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.ExitExecuteRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.ExitIgnoreRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.ExpressionRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.IfRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.JumpRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.LabelRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.RuleDisplayPanel;
import com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel;
import com.selrimex.mt.swing.optionsPanel.rules.RuleOperation;
import com.selrimex.mt.swing.optionsPanel.rules.RulesPanel;
import com.selrimex.mt.swing.optionsPanel.rules.SkipRulePanel;

import java.util.HashMap;

public class RulesContentPanel extends SectionContent {
    private RulesPanel ruleList;
    private RuleDisplayPanel ruleDisplay;
    /**
     * Raw map keyed by RuleOperation whose values are RuleEditorPanel instances; several keys
     * point at the same panel object.
     */
    private HashMap operationEditors;
    private IfRulePanel assignEditor;

    public RulesContentPanel() {
        super(new AddRulePanel(), null);
        ExpressionRulePanel expressionPanel = new ExpressionRulePanel(this);

        // Sized to the enum length because every operation constant gets exactly one key below.
        operationEditors = new HashMap(RuleOperation.operations.length);
        operationEditors.put(RuleOperation.smoAssign, new AssignmentRulePanel(this));
        // All seven arithmetic and bitwise operations, smoPlus through smoXOR, share this single
        // ExpressionRulePanel, so showing any of them reuses one component.
        operationEditors.put(RuleOperation.smoPlus, expressionPanel);
        operationEditors.put(RuleOperation.smoMinus, expressionPanel);
        operationEditors.put(RuleOperation.smoMultiply, expressionPanel);
        operationEditors.put(RuleOperation.smoDivide, expressionPanel);
        operationEditors.put(RuleOperation.smoOR, expressionPanel);
        operationEditors.put(RuleOperation.smoAND, expressionPanel);
        operationEditors.put(RuleOperation.smoXOR, expressionPanel);
        operationEditors.put(RuleOperation.smoGoto, new JumpRulePanel(this));
        operationEditors.put(RuleOperation.smoLabel, new LabelRulePanel(this));
        // The boolean picks between skipping one rule (false) and skipping two rules (true), so
        // both skip operations get separate panels of the same class.
        operationEditors.put(RuleOperation.smoSkipNextRule, new SkipRulePanel(this, false));
        operationEditors.put(RuleOperation.smoSkipNext2Rules, new SkipRulePanel(this, true));
        operationEditors.put(RuleOperation.smoExecuteTranslator, new ExitExecuteRulePanel(this));
        operationEditors.put(RuleOperation.smoDontExecuteTranslator, new ExitIgnoreRulePanel(this));

        // Counts keys, not distinct panels: 14 operations map to 14 keys even though seven share
        // one value. The check runs only with assertions enabled, and it fails if a new operation
        // is added to the enum without an editor.
        assert operationEditors.size() == RuleOperation.operations.length;

        // The condition editor is kept outside the map because RuleDisplayPanel stacks it above
        // the operation editor only when the rule has a comparator.
        assignEditor = new IfRulePanel(this);

        TextAreaLogger.applyUiColor("Panel.background.darker", this);

        ruleList = new RulesPanel(this);
        ruleDisplay = new RuleDisplayPanel(this);

        add(ruleList);
        add(new SplitGrip(ruleList, GripPosition.UNDER_ASSOCIATE, 6));
        add(ruleDisplay);
    }

    /**
     * Gets the rule list.
     *
     * @return The rule list.
     */
    public final RulesPanel getRuleList() {
        return ruleList;
    }

    /**
     * Gets the rule display.
     *
     * @return The rule display.
     */
    public final RuleDisplayPanel getRuleDisplay() {
        return ruleDisplay;
    }

    /**
     * Gets the condition editor.
     *
     * @return The condition editor.
     */
    public final IfRulePanel getAssignEditor() {
        return assignEditor;
    }

    /**
     * Gets an operation editor.
     *
     * @param operation The operation.
     * @return The operation editor panel.
     */
    public final RuleEditorPanel getOperationEditor(RuleOperation operation) {
        // Returns null for an operation with no entry, including a null operation. The cast is
        // unchecked because the map is raw.
        return (RuleEditorPanel) operationEditors.get(operation);
    }

    /**
     * Gets the editor, if it is the add rule panel.
     *
     * @return The add rule panel, or null.
     */
    public final AddRulePanel getRootEditor() {
        Object section;
        // Narrows the superclass editor to AddRulePanel. It yields null whenever the current
        // editor is some other panel, so callers must check the result.
        return (section = getEditor()) instanceof AddRulePanel ? (AddRulePanel) section : null;
    }

    @Override
    public final void onResult(Marker marker) {
        // Lets the superclass handle the result first, then refreshes this section.
        super.onResult(marker);
        Constants.logInfo(getClass(), "UPDATE RulesContent");
        // The rebuild is bracketed by adjustLock(false) here and adjustLock(true) in the finally
        // block, so the lock is restored even if loading rules throws.
        TranslatorController.getInstance().adjustLock(false);
        try {
            // Clears the shown rule before reloading, since the previously selected index may not
            // exist in the new rule list.
            ruleDisplay.hideRule();
            TranslatorSelection selection = TranslatorSelection.getInstance();
            ruleList.loadRules();
            if (selection.hasTranslatorIndex()) {
                // The editor is refreshed only when a translator is selected. With no selection
                // the section is hidden on the next line instead.
                updateEditor();
            }

            getSection().setVisible(selection.hasTranslatorIndex());
            reload();
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }
    }

    @Override
    public final void reload() {
        TTransMsg msg;
        String s;
        // Falls back to an empty status text when the controller has no TTransMsg.
        s = (msg = TranslatorController.getInstance().getTransMsg()) == null ? "" : msg.getRulesDisplayString();
        getSection().getHeader().setStatusText(s);
    }
}
