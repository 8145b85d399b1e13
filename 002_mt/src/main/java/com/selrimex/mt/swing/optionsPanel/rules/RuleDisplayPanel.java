/*
 * Shows editors for a rule fetched through JNI. The condition editor sits at position 0 when the
 * rule has a comparator, followed by that operation's editor, both taken from RulesContentPanel.
 * The panel reuses the components already present and removes only those that no longer match.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.RulesJNI;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows the editors for the selected rule: the condition editor if the rule
 * has a comparator, followed by the editor of the rule's operation.
 */
public final class RuleDisplayPanel extends JPanel {
    /**
     * The rules content panel to which we belong.
     */
    private RulesContentPanel rulesContent;

    /**
     * The update (recursion) guard.
     */
    private volatile boolean updating = false;

    public RuleDisplayPanel(RulesContentPanel rulesContent) {
        this.rulesContent = rulesContent;
        setLayout(new VerticalStackLayout(3, true, true));
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
    }

    /**
     * Shows the rule.
     * 
     * @param index The rule index.
     */
    public final void showRule(int index) {
        // Re-entry guard: a showRule call made while one is still running, for example from an
        // editor's display, returns at once.
        if (updating) {
            return;
        }

        updating = true;
        TranslatorController.getInstance().adjustLock(false);
        try {
            TranslatorSelection selection = TranslatorSelection.getInstance();
            Rule rule = null;
            // A negative index, or no selected translator, leaves the rule null, which leads to
            // hideRule below.
            if (index >= 0 && selection.hasTranslatorIndex()) {
                rule = RulesJNI.getRule(selection.getPresetIndex(), selection.getTranslatorIndex(), index);
            }

            if (rule != null) {
                boolean hasComparator = rule.getComparator() != RuleComparator.smcNone;
                int editorIndex = 0;

                if (hasComparator) {
                    // Adding the condition editor again is skipped when it already sits at
                    // position 0, so the existing component is not torn down and re-added.
                    if (getComponentCount() == 0 || getComponent(0) != rulesContent.getAssignEditor()) {
                        add(rulesContent.getAssignEditor(), 0);
                    }

                    rulesContent.getAssignEditor().display(rule);
                    ++editorIndex;
                } else {
                    remove(rulesContent.getAssignEditor());
                }

                RuleEditorPanel editor;
                if ((editor = rulesContent.getOperationEditor(rule.getOperation())) != null) {
                    // Removes stale components at the slot until the wanted editor is there or the
                    // slot is empty. For example, [AssignmentRulePanel] switching to smoPlus with
                    // no comparator removes the assignment panel, then adds the shared
                    // ExpressionRulePanel.
                    while (getComponentCount() > editorIndex && getComponent(editorIndex) != editor) {
                        remove(editorIndex);
                    }

                    if (getComponentCount() <= editorIndex) {
                        add(editor);
                    }

                    editor.setConditional(hasComparator);
                    editor.display(rule);
                } else {
                    // With no editor mapped for the operation, everything after the condition
                    // editor slot is removed.
                    while (getComponentCount() > editorIndex) {
                        remove(getComponentCount() - 1);
                    }
                }
            } else {
                hideRule();
            }

            setVisible(rule != null);
            SwingUtils.revalidateAncestors(this, 5);
            SwingUtils.scrollToEdge((JComponent) getParent(), true);
        } finally {
            // Both the lock and the guard are reset in finally, so an exception cannot leave later
            // showRule calls ignored.
            TranslatorController.getInstance().adjustLock(true);
            updating = false;
        }
    }

    /**
     * Hides the rule.
     */
    public final void hideRule() {
        setVisible(false);
        // Removing all children, not just hiding them, makes the next showRule rebuild the stack
        // from empty.
        removeAll();
        invalidate();
    }
}
