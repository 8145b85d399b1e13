/*
 * Shows the editor panels for one rule as a vertical stack: the IF condition panel at index 0 when
 * the rule has a comparator, then the handler panel for its operation, then a HorizontalLine. The
 * panels come from RulesPanel and are reused between calls, and only the components that are out
 * of place are removed. While the stack is rebuilt, editor updates are disabled and the updating
 * flag makes nested showRule calls do nothing.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel for holding rules.  Used by {@link RulesPanel}
 */
@SuppressWarnings("serial")
public final class RuleContainer extends JPanel {
    private RulesPanel rulesPanel;
    private volatile boolean updating = false;

    public RuleContainer(RulesPanel rulesPanel) {
        this.rulesPanel = rulesPanel;
        setLayout(new VerticalVariableLayout(3, true, true));
        SwingUtils.applyUiBackground("Panel.background.darker", this);
    }

    public final void showRule(Rule rule, boolean scroll) {
        // A collapsed editor window always just empties the container, whatever rule is passed.
        if (!rulesPanel.getEditorWindow().isExpanded()) {
            clear();
        } else if (!updating) {
            updating = true;
            EditorStateManager.getInstance().setUpdatesEnabled(false);
            try {

                TranslatorSelection selection = TranslatorSelection.getInstance();

                if (rule != null && selection.hasTranslatorIndex()) {
                    // This is the index where the operation panel belongs: 1 after a condition
                    // panel, otherwise 0.
                    int startCount = 0;

                    boolean conditional = rule.getComparator() != Rule.Comparator.smcNone;
                    if (conditional) {
                        if (getComponentCount() == 0
                                || getComponent(0) != rulesPanel.getRuleHandler()) {
                            add(rulesPanel.getRuleHandler(), 0);
                        }
                        rulesPanel.getRuleHandler().showRule(rule);
                        startCount = 1;
                    } else {
                        // Removing a component that is not a child has no effect, so this call
                        // also works when no condition panel was shown.
                        remove(rulesPanel.getRuleHandler());
                    }

                    AbstractRulePanel panel = rulesPanel.getOperationHandler(rule
                            .getOperation());
                    if (panel != null) {
                        // Drops whatever sits at the operation slot until the wanted panel is
                        // reached. With [condition, oldPanel, line] and a new panel, oldPanel and
                        // the line go, the count falls to 1 and the new panel is added; if the
                        // panel is the same one, it stays along with its line.
                        while (getComponentCount() > startCount
                                && getComponent(startCount) != panel) {
                            remove(startCount);
                        }

                        if (getComponentCount() <= startCount) {
                            add(panel);
                        }
                        panel.setConditional(conditional);
                        panel.showRule(rule);
                    } else {
                        // With no handler for the operation, everything after the condition panel
                        // is removed, separator included.
                        while (getComponentCount() > startCount) {
                            remove(getComponentCount() - 1);
                        }
                    }
                } else {
                    clear();
                }
                // The separator is appended only when the last component is not one already, so
                // repeated calls do not stack lines.
                if (getComponentCount() > 0
                        && !(getComponent(getComponentCount() - 1) instanceof HorizontalLine)) {
                    add(new HorizontalLine((byte) 0));
                }
                setVisible(rule != null && selection.hasTranslatorIndex());
                SwingUtils.revalidateAncestor(this, 5);

                if (scroll) {
                    SwingUtils.scrollToEdge((JComponent) getParent(), true);
                }
            } finally {
                // This runs even when building a panel throws, so updates are not left disabled
                // and the container does not stay locked.
                EditorStateManager.getInstance().setUpdatesEnabled(true);
                updating = false;
            }
        }
    }

    public final void clear() {
        setVisible(false);
        removeAll();
        invalidate();
    }
}
