/*
 * Edits the condition part of a conditional rule: two comparand combos with a comparator between
 * them, and a THEN combo choosing which operation runs when the condition holds. The panel writes
 * nothing itself, since commit is empty. Instead, every combo change asks the host for the handler
 * panel of the selected operation, marks it conditional and calls its commit. Changing the
 * operation also resets the host editor and has the rule container show the wizard's current rule
 * again. The listeners act only while the editor state manager has updates enabled.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;
import com.selrimex.mt.swing.optionsPanel.rules.Rule.Comparator;
import com.selrimex.mt.swing.optionsPanel.rules.Rule.Operation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * contains the UI elements of the IF condition of a Rule
 *
 */
public final class IfConditionRulePanel extends AbstractRulePanel {

    private JLabel ifLabel;
    private JLabel thenLabel;

    /**
     * The comparator combo is filled in buildContent; the other three get their items from their
     * getters.
     */
    private JComboBox comparand1Combo;
    private JComboBox comparand2Combo;
    private JComboBox comparatorCombo;
    private JComboBox operationCombo;

    public IfConditionRulePanel(RulesPanel host) {
        super(host);
        initPanel();
    }

    @Override
    protected final void buildContent() {
        // Defaults: the first comparand takes the second entry of its variable model and the
        // second comparand the literal "0".
        getComparand1Combo().setSelectedIndex(1);
        getComparand2Combo().setSelectedItem("0");
        // Only comparators whose isConditional() is true are offered, and setSelectedIndex(1)
        // below needs at least two of them.
        for (Comparator comp : Comparator.all) {
            if (comp.isConditional()) {
                getComparatorCombo().addItem(comp);
            }
        }
        getComparatorCombo().setSelectedIndex(1);
        getOperationCombo().setSelectedIndex(0);
        // Zero minimum sizes let the layout shrink these combos when the panel is narrow.
        getComparand1Combo().setMinimumSize(new Dimension(0, 0));
        getComparand2Combo().setMinimumSize(new Dimension(0, 0));
        getOperationCombo().setMinimumSize(new Dimension(0, 0));
        
        JPanel row = SwingUtils.createStackPanel();
        {
            if (ifLabel == null) {
                ifLabel = new JLabel("IF");
                SwingUtils.resizeFont(ifLabel, 1);
                // The IF label gets the THEN label's preferred size, so the combos in both rows
                // start at the same horizontal position.
                Dimension prefsize = getThenLabel().getPreferredSize();
                SwingUtils.setFixedSize(ifLabel, prefsize.width, prefsize.height);
            }
            row.add(ifLabel);
            row.add(getComparand1Combo(), "variable");
            row.add(getComparatorCombo());
            row.add(getComparand2Combo(), "variable");
        }
        SwingUtils.setHeightKeepWidth(row, LayoutMetrics.rowHeight);
        row.setAlignmentX(LEFT_ALIGNMENT);
        add(row);
        // A 3-pixel strut separates the IF row from the THEN row.
        add(Box.createVerticalStrut(3));

        row = SwingUtils.createStackPanel();
        {
            row.add(getThenLabel());
            row.add(getOperationCombo(), "variable");
        }
        SwingUtils.setHeightKeepWidth(row, LayoutMetrics.rowHeight);
        row.setAlignmentX(LEFT_ALIGNMENT);
        add(row);
        add(Box.createVerticalStrut(3));

        // The height is fixed after both rows and struts are added, so it measures the finished
        // panel.
        SwingUtils.fixHeightToPreferred(this);

        // Add the ActionListeners to the combos that commit the handler of the selected operation;
        // changing the operation also resets the editor.
        getOperationCombo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                if (EditorStateManager.getInstance().isUpdatesEnabled()) {
                    Operation operation = (Operation) getOperationCombo().getSelectedItem();
                    // A null handler means nothing is committed, but the editor is still reset and
                    // the rule shown again.
                    AbstractRulePanel handler = host.getOperationHandler(operation);
                    if (handler != null) {
                        handler.setConditional(true);
                        handler.commit();
                    }
                    // The reset and the markChanged call come after the commit, and the current
                    // rule is then shown again with the newly stored operation.
                    host.resetEditor();
                    EditorStateManager.getInstance().markChanged();
                    host.getRuleContainer().showRule(host.getRulesWizard().getCurrentRule(), true);
                }
            }
        });
        getComparand1Combo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                if (EditorStateManager.getInstance().isUpdatesEnabled()) {
                    // Comparand and comparator changes recommit the handler of the current
                    // operation so the stored condition follows the edit, without resetting the
                    // editor.
                    Operation operation = (Operation) getOperationCombo().getSelectedItem();
                    AbstractRulePanel handler = host.getOperationHandler(operation);
                    if (handler != null) {
                        handler.setConditional(true);
                        handler.commit();
                    }
                }
            }
        });
        getComparand2Combo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                if (EditorStateManager.getInstance().isUpdatesEnabled()) {
                    Operation operation = (Operation) getOperationCombo().getSelectedItem();
                    AbstractRulePanel handler = host.getOperationHandler(operation);
                    if (handler != null) {
                        handler.setConditional(true);
                        handler.commit();
                    }
                }
            }
        });
        getComparatorCombo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                if (EditorStateManager.getInstance().isUpdatesEnabled()) {
                    Operation operation = (Operation) getOperationCombo().getSelectedItem();
                    AbstractRulePanel handler = host.getOperationHandler(operation);
                    if (handler != null) {
                        handler.setConditional(true);
                        handler.commit();
                    }
                }
            }
        });
    }

    /**
     * Get one of the operands of the conditional statement.
     * 
     * @param first true to retrieve the first operand, false for the second operand
     * @return null if no valid operand could be retrieved
     */
    public final VarOrNumber getComparand(boolean first) {
        VarOrNumber ret = null;
        // The combo's selected item is used, which for an editable combo can be typed text as well
        // as a list entry.
        Object item = first ? getComparand1Combo().getSelectedItem() : getComparand2Combo().getSelectedItem();
        if (item == null) {
            // An empty selection is reported as an error and null is returned.
            parentPanel.showError("IF condition: variable or number expected");
        } else {
            try {
                // toString() lets typed strings and list entries go through the same VarOrNumber
                // parsing; a rejection is reported and null returned.
                ret = new VarOrNumber(item.toString(), "IF condition");
            } catch (IllegalArgumentException e) {
                parentPanel.showError(e.getLocalizedMessage());
            }
        }
        return ret;
    }

        // Get The Rule Comparator.
        public final Comparator getComparator() {
        // Returns the selected comparator, or null when the combo has no selection.
        return (Comparator) getComparatorCombo().getSelectedItem();
    }

    /**
     * Empty because the handler panels of the operations do the writing, triggered by the
     * listeners above.
     */
    @Override
    final void commit() {
    }
    
    @Override
    protected final void showRule(Rule rule) {
        // set the values stored for the rule to this IfConditionRulePanel
        getOperationCombo().setSelectedItem(rule.getTransStepMathOpForCombo());
        // The operation is set first. Each setSelectedItem here can fire the listeners above,
        // which commit only while updates are enabled.
        getComparand1Combo().setSelectedItem(rule.getComparand1());
        getComparand2Combo().setSelectedItem(rule.getComparand2());
        getComparatorCombo().setSelectedItem(rule.getComparator());
    }

    @Override
    public final void refresh() {
    }

    private JLabel getThenLabel() {
        if (thenLabel == null) {
            thenLabel = new JLabel("THEN");
            SwingUtils.resizeFont(thenLabel, 1);
            // Fixed at its preferred width plus 6 pixels and at the row height; the IF label
            // copies the resulting preferred size.
            SwingUtils.setFixedSize(thenLabel, thenLabel.getPreferredSize().width + 6, LayoutMetrics.rowHeight);
        }
        return thenLabel;
    }

    private JComboBox getComparand1Combo() {
        if (comparand1Combo == null) {
            // Editable combos over a variable model, so either a variable or a typed number can be
            // entered.
            comparand1Combo = new JComboBox<>(new VariableComboBoxModel());
            comparand1Combo.setEditable(true);
            comparand1Combo.setUI(new UpdatingComboboxUI());
            comparand1Combo.setMaximumRowCount(20);
        }
        return comparand1Combo;
    }

    private JComboBox getComparand2Combo() {
        if (comparand2Combo == null) {
            comparand2Combo = new JComboBox<>(new VariableComboBoxModel());
            comparand2Combo.setEditable(true);
            comparand2Combo.setUI(new UpdatingComboboxUI());
            comparand2Combo.setMaximumRowCount(20);
        }
        return comparand2Combo;
    }

    private JComboBox getComparatorCombo() {
        if (comparatorCombo == null) {
            // Created empty; buildContent adds the conditional comparators.
            comparatorCombo = new JComboBox<>();
            comparatorCombo.setMaximumRowCount(20);
            SwingUtils.resizeFont(comparatorCombo, 2);
        }
        return comparatorCombo;
    }

    final JComboBox getOperationCombo() {
        if (operationCombo == null) {
            // Lists only the conditional operations; package-private so other classes in this
            // package can read the combo.
            operationCombo = new JComboBox<>(Operation.getConditionalOps());
            operationCombo.setMaximumRowCount(20);
        }
        return operationCombo;
    }

}
