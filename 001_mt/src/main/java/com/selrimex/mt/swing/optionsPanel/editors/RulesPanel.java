/*
 * Builds the rules editing area: a text-based rules wizard, an expandable link that opens or
 * closes the rule editor, a container showing editor panels for the selected rule, and a row for
 * adding rules. Each rule operation maps to a handler panel, and a separate panel edits the IF
 * condition; RuleContainer asks this class for both when it shows a rule. Translator, preset and
 * edit panel events reload the wizard and the header text. Expanding the link asks the wizard to
 * announce its selected rule again, and collapsing it empties the container.
 */
package com.selrimex.mt.swing.optionsPanel.editors;

import com.selrimex.mt.jni.TTransMsg;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.lookAndFeel.ExpandableHyperlink;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.rules.AbstractRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.AddRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.AssignmentRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.CommentRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.ErrorRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.ExitAndExecutePanel;
import com.selrimex.mt.swing.optionsPanel.rules.ExitAndSkipPanel;
import com.selrimex.mt.swing.optionsPanel.rules.ExpressionRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.IfConditionRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.JumpRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.LabelRulePanel;
import com.selrimex.mt.swing.optionsPanel.rules.Rule;
import com.selrimex.mt.swing.optionsPanel.rules.RuleContainer;
import com.selrimex.mt.swing.optionsPanel.rules.RulesEditorPanel;
import com.selrimex.mt.swing.optionsPanel.rules.SkipNextRulePanel;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/*
 * Primary UI component for adding/viewing rules
 */
@SuppressWarnings("serial")
public class RulesPanel extends ComposedEditorPanel implements ActionListener {

    /**
     * Each of these four is created on first use by its getter; the constructor calls all four
     * getters, so after construction onUpdate can read rulesWizard and ruleContainer directly.
     */
    private RulesEditorPanel rulesWizard;
    private ExpandableHyperlink editorWindow;
    private AddRulePanel addRulePanel;
    private RuleContainer ruleContainer;

    // editor panels for each rule operation
    private HashMap operationHandlers;
    /**
     * Panel for the IF part of a rule, shared by all rules; RuleContainer puts it at index 0 when
     * the rule's comparator is not smcNone.
     */
    private IfConditionRulePanel ruleHandler;

    public RulesPanel() {
        super(new ActionTypeSelector(false, null), null);

        // One ExpressionRulePanel serves the ten arithmetic and bitwise operations below, so
        // switching a rule from smoPlus to smoSHL keeps the same component in RuleContainer and
        // only calls showRule on it again.
        ExpressionRulePanel expressionHandler = new ExpressionRulePanel(this);
        operationHandlers = new HashMap(Rule.Operation.allOperations.length);

        operationHandlers
                .put(Rule.Operation.smoAssign, new AssignmentRulePanel(this));

        operationHandlers.put(Rule.Operation.smoPlus, expressionHandler);
        operationHandlers.put(Rule.Operation.smoMinus, expressionHandler);
        operationHandlers.put(Rule.Operation.smoMultiply, expressionHandler);
        operationHandlers.put(Rule.Operation.smoDivide, expressionHandler);
        operationHandlers.put(Rule.Operation.smoOR, expressionHandler);
        operationHandlers.put(Rule.Operation.smoAND, expressionHandler);
        operationHandlers.put(Rule.Operation.smoXOR, expressionHandler);
        operationHandlers.put(Rule.Operation.smoMOD, expressionHandler);
        operationHandlers.put(Rule.Operation.smoSHL, expressionHandler);
        operationHandlers.put(Rule.Operation.smoSHR, expressionHandler);

        operationHandlers.put(Rule.Operation.smoGoto, new JumpRulePanel(this));
        operationHandlers.put(Rule.Operation.smoLabel,
                new LabelRulePanel(this));
        operationHandlers.put(Rule.Operation.smoComment, new CommentRulePanel(
                this));
        operationHandlers.put(Rule.Operation.smoError, new ErrorRulePanel(this));
        operationHandlers.put(Rule.Operation.smoSkipNextRule,
                new SkipNextRulePanel(this, false));
        operationHandlers.put(Rule.Operation.smoSkipNext2Rules,
                new SkipNextRulePanel(this, true));
        operationHandlers.put(Rule.Operation.smoExecuteTranslator,
                new ExitAndExecutePanel(this));
        operationHandlers.put(Rule.Operation.smoDontExecuteTranslator,
                new ExitAndSkipPanel(this));

        // With assertions enabled, each operation in allOperations needs its own put; adding an
        // operation there without a handler here leaves the map one entry short and fails this
        // check.
        assert operationHandlers.size() == Rule.Operation.allOperations.length;

        ruleHandler = new IfConditionRulePanel(this);

        SwingUtils.applyUiBackground("Panel.background.darker", this);
        // Adding in this order stacks the wizard, the expand link, the rule container and the add
        // row; getRulesWizard already builds the link and the add row through its own getter
        // calls.
        add(getRulesWizard());
        add(getEditorWindow());
        add(getRuleContainer());
        add(getAddRulePanel());
    }

    /**
     * Retrieves the rules wizard
     * 
     * @return RulesEditorPanel
     */
    public final RulesEditorPanel getRulesWizard() {
        if (rulesWizard == null) {
            rulesWizard = new RulesEditorPanel(this);
            // Calling getEditorWindow here also runs getAddRulePanel, so the first call to this
            // getter creates all three objects.
            rulesWizard.bindLabel(getEditorWindow().getHeader());
            
        }
        return rulesWizard;
    }

    public final RuleContainer getRuleContainer() {
        if (ruleContainer == null) {
            ruleContainer = new RuleContainer(this);
            // The 19-pixel left inset matches the one on AddRulePanel, so the rule editors and the
            // add row line up.
            ruleContainer.setBorder(BorderFactory.createEmptyBorder(1, 19, 1, 0));
        }
        return ruleContainer;
    }

    public final ExpandableHyperlink getEditorWindow() {
        if (editorWindow == null) {
            editorWindow = new ExpandableHyperlink(getAddRulePanel(),
                    "Rules Wizard Editor");
            SwingUtils.setFixedHeight((Component) editorWindow, LayoutMetrics.rowHeight);
            // The expanded state is tied to this setting key; isExpanded is read again in
            // actionPerformed and in RuleContainer.showRule.
            editorWindow.setStateKey(SettingKey.keyEditWindowIsRulesWizardExpanded);
            editorWindow.addActionListener(this);
            editorWindow.setBackground(getBackground());
            editorWindow.showHeader();
            editorWindow.getHeader().setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return editorWindow;
    }

    public final AddRulePanel getAddRulePanel() {
        if (addRulePanel == null) {
            addRulePanel = new AddRulePanel();
            addRulePanel.setBorder(BorderFactory.createEmptyBorder(1, 19, 1, 0));
        }
        return addRulePanel;
    }

    public final IfConditionRulePanel getRuleHandler() {
        return ruleHandler;
    }

    public final AbstractRulePanel getOperationHandler(Rule.Operation operation) {
        // Returns null for an operation with no entry, and RuleContainer then removes the
        // operation panel instead of showing one; the cast is needed because the map is raw.
        return (AbstractRulePanel) operationHandlers.get(operation);
    }

    @Override
    public final void onUpdate(UpdateEvent event) {
        super.onUpdate(event);

        if (event == UpdateEvent.PROJECT_SELECTED) {
            // A project change only resets the wizard's loaded state here; it does not take the
            // reload branch below.
            rulesWizard.resetLoaded();
        }

        if (event == UpdateEvent.TRANSLATOR_SELECTED
                || event == UpdateEvent.PRESET_SELECTED
                || event == UpdateEvent.EDITPANEL_CHANGED) {

            // Updates are suspended for the reload and enabled again in the finally block, even if
            // the reload throws.
            EditorStateManager.getInstance().setUpdatesEnabled(false);
            try {
                // The container is emptied before the wizard reloads, so panels for the previous
                // translator's rule are gone even if no rule gets selected afterwards.
                ruleContainer.clear();

                TranslatorSelection selection = TranslatorSelection
                        .getInstance();

                rulesWizard.reload();

                if (selection.hasTranslatorIndex()) {
                    resetEditor();
                }

                // Without a translator the action type selector is hidden and resetEditor is
                // skipped.
                getTypeSelector().setVisible(selection.hasTranslatorIndex());

                refresh();
            } finally {
                EditorStateManager.getInstance().setUpdatesEnabled(true);
            }

        }
    }

    @Override
    public final void refresh() {
        TTransMsg msg = EditorStateManager.getInstance().getMessage();

        // With no current message the header text becomes empty.
        String rules = (msg == null) ? "" : msg.getRulesDisplayString();

        getSection().getHeader().setHeaderText(rules);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == editorWindow) {
            // Expanding asks the wizard to announce its selected rule again so the container can
            // show it; collapsing empties the container.
            if (editorWindow.isExpanded()) {
              if (ruleContainer != null && editorWindow != null) {
                  getRulesWizard().notifyRuleSelected();
              }
            } else {
              this.getRuleContainer().clear();
            }
        }
    }
}
