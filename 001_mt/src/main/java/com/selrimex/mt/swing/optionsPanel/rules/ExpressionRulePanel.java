/*
 * Edits an assignment rule of the form target = operand1 OP operand2, where each operand is a
 * variable or a number typed into an editable combo. A change in any of the four combos calls
 * commit. commit parses the three operand combos through getOperand and takes the ordinal of the
 * chosen operator's operation. It then writes the step natively: as a plain expression, or, when a
 * condition is active, as a conditional step that also carries the comparator and comparands.
 * showRule loads a stored rule back into the combos. Invalid input is reported through the parent
 * panel and leaves the stored step as it was.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * contains the elements of an expression (target = operand1 ARITHMETIC-OP operand2)
 *
 */
public final class ExpressionRulePanel extends AbstractRulePanel {

    /**
     * Each combo is created lazily by its getter; leftOperandCombo holds the assignment target.
     */
    private JLabel equalsLabel;
    private JLabel expressionLabel;
    private JLabel descriptionLabel;
    private JComboBox leftOperandCombo;
    private JComboBox firstOperandCombo;
    private JComboBox operatorCombo;
    private JComboBox secondOperandCombo;

    public ExpressionRulePanel(RulesPanel host) {
        super(host);
        initPanel();
    }

    @Override
    protected final void buildContent() {
        // Defaults: the target and the first operand take the second entry of their models, the
        // operator takes its first entry, and the second operand the literal "1".
        getLeftOperandCombo().setSelectedIndex(1);
        getFirstOperandCombo().setSelectedIndex(1);
        getOperatorCombo().setSelectedIndex(0);
        getSecondOperandCombo().setSelectedItem("1");
        // Zero minimum sizes let the row layout shrink the operand combos when the panel is
        // narrow.
        getLeftOperandCombo().setMinimumSize(new Dimension(0, 0));
        getFirstOperandCombo().setMinimumSize(new Dimension(0, 0));
        getSecondOperandCombo().setMinimumSize(new Dimension(0, 0));
        if (expressionLabel == null) {
                    expressionLabel = new CollapsibleLabel("Expression");
            SwingUtils.resizeFont(expressionLabel, 1);
        }
        add(expressionLabel);
        // One row holds target, "=", first operand, operator and second operand; each operand
        // combo is added with the "variable" constraint and the others without one.
        JPanel row = SwingUtils.createStackPanel();
        {
                    row.add(getLeftOperandCombo(), "variable");
            if (equalsLabel == null) {
                        equalsLabel = new JLabel("=");
                SwingUtils.resizeFont(equalsLabel, 2);
            }
            row.add(equalsLabel);
            row.add(getFirstOperandCombo(), "variable");
            row.add(getOperatorCombo());
            row.add(getSecondOperandCombo(), "variable");
        }
        row.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        // The row's height is pinned to LayoutMetrics.rowHeight, leaving its width free.
        SwingUtils.setHeightKeepWidth(row, LayoutMetrics.rowHeight);
        add(row);
        if (descriptionLabel == null) {
                    descriptionLabel = new CollapsibleLabel(
                            "First, the expression will be evaluated, i.e. the mathematical statement will be calculated. You can use either fixed values or "
                                    + "variables in either of the 2 arguments. Then the variable you choose on the left side will be set to the resulting value");
        }
        add(descriptionLabel);
        // Add the ActionListeners to the combos that trigger the commit() method.
        getLeftOperandCombo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                // Each listener rewrites the whole step from all four combos, not only the one
                // that changed.
                commit();
            }
        });
        getFirstOperandCombo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                commit();
            }
        });
        getOperatorCombo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                commit();
            }
        });
        getSecondOperandCombo().addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                commit();
            }
        });
    }

    @Override
    protected final void showRule(Rule rule) {
        // set the values stored for the rule to this ExpressionRulePanel
        getLeftOperandCombo().setSelectedItem(rule.getOperand1());
        // Each setSelectedItem can fire the listeners above and so reach commit, which writes
        // nothing while the editor state manager reports updates disabled.
        getFirstOperandCombo().setSelectedItem(rule.getOperand2());
        getOperatorCombo().setSelectedItem(rule.getOperator());
        getSecondOperandCombo().setSelectedItem(rule.getOperand3());
    }

    @Override
    public final void refresh() {
    }

    /**
     * Commits the expression of this panel to the current rule step
     */
    @Override
    final void commit() {
        // Both the update flag and a selected translator are required before anything is written.
        if (EditorStateManager.getInstance().isUpdatesEnabled()) {
            TranslatorSelection trsel = TranslatorSelection.getInstance();
            if (trsel.hasTranslatorIndex()) {
                int stepIndex = getStepIndex();
                // The operands are parsed in the order target, first, second. The first one that
                // fails has already shown its error in getOperand, and the method returns, so
                // later fields are not checked.
                VarOrNumber target = getOperand(0);
                if (target == null) {
                    return;
                }
                VarOrNumber operand1 = getOperand(1);
                // test for problem field
                if (operand1 == null) {
                    return;
                }
                VarOrNumber operand2 = getOperand(2);
                // test for problem field
                if (operand2 == null) {
                    return;
                }
                // The operator combo holds ArithmeticOperator items; the ordinal of each item's
                // operation field is the code sent natively.
                ArithmeticOperator aop = (ArithmeticOperator) getOperatorCombo().getSelectedItem();
                int Operation = aop.operation.ordinal();
                // In the conditional branch the comparands must resolve as well, and they are
                // checked after the three expression operands.
                if (isConditional2()) {
                    if (!resolveOperands()) {
                        return;
                    }
                    Constants.logInfo(this.getClass(), "SET Rule Conditional assignment StepMathIndex = " + stepIndex + ". operation=" + Operation);
                    // One conditional call stores both halves of the step: the comparison
                    // (comparator ordinal and two comparands) and the assignment (target, two
                    // operands, operation).
                    MTHighLevel.setRuleConditional(trsel.getPresetIndex(), trsel.getTranslatorIndex(), stepIndex, host.getRuleHandler().getComparator()
                            .ordinal(), Operation, firstOperand.isVar(), firstOperand.getNumberOrIndex(), secondOperand.isVar(), secondOperand
                            .getNumberOrIndex(), target.isVar(), target.getNumberOrIndex(), operand1.isVar(), operand1.getNumberOrIndex(), operand2
                            .isVar(), operand2.getNumberOrIndex(), "");
                }
                else {
                    // Without a condition the plain expression call carries only target, operands
                    // and operation code.
                    MTHighLevel.setRuleExpression(trsel.getPresetIndex(), trsel.getTranslatorIndex(), stepIndex, target.isVar(), target
                            .getNumberOrIndex(), operand1.isVar(), operand1.getNumberOrIndex(), operand2.isVar(), operand2.getNumberOrIndex(),
                            Operation);
                }
                // After the write, the step and the rule list are reloaded, then the editor is
                // marked as changed.
                updateStep();
                refreshRules();
                EditorStateManager.getInstance().markChanged();
            }
        }
    }

    /**
     * reads the value of one of the three operands from the widgets
     * 
     * @param operand 0 - 2
     * @return value of operand, or null if it is not valid
     */
    private VarOrNumber getOperand(int operand) {
        // The result stays null for an index outside 0 to 2 and for input that VarOrNumber
        // rejects.
        VarOrNumber ret = null;
        try {
            if (operand == 0) {
                // Only the target is built with the extra true argument; the two operands use the
                // two-argument constructor with their own error labels.
                ret = new VarOrNumber(getLeftOperandCombo().getSelectedItem(), true, "left operand");
            } else if (operand == 1) {
                ret = new VarOrNumber(getFirstOperandCombo().getSelectedItem(), "first operand");
            } else if (operand == 2) {
                ret = new VarOrNumber(getSecondOperandCombo().getSelectedItem(), "second operand");
            }
        } catch (IllegalArgumentException e) {
            // The rejection message is shown through the parent panel and ret remains null, which
            // makes commit return.
            parentPanel.showError(e.getLocalizedMessage());
        }
        return ret;
    }

    private JComboBox getLeftOperandCombo() {
        if (leftOperandCombo == null) {
            // Editable so numbers can be typed, backed by a variable model, using an
            // UpdatingComboboxUI and showing up to 20 rows; the two operand combos below are built
            // the same way.
            leftOperandCombo = new JComboBox<>(new VariableComboBoxModel());
            leftOperandCombo.setEditable(true);
            leftOperandCombo.setUI(new UpdatingComboboxUI());
            leftOperandCombo.setMaximumRowCount(20);
        }
        return leftOperandCombo;
    }

    private JComboBox getFirstOperandCombo() {
        if (firstOperandCombo == null) {
            firstOperandCombo = new JComboBox<>(new VariableComboBoxModel());
            firstOperandCombo.setEditable(true);
            firstOperandCombo.setUI(new UpdatingComboboxUI());
            firstOperandCombo.setMaximumRowCount(20);
        }
        return firstOperandCombo;
    }

    private JComboBox getOperatorCombo() {
        if (operatorCombo == null) {
            // Not editable: the operator must be one of ArithmeticOperator.operators, and its font
            // is enlarged by SwingUtils.resizeFont.
            operatorCombo = new JComboBox<>(ArithmeticOperator.operators);
            operatorCombo.setUI(new UpdatingComboboxUI());
            operatorCombo.setMaximumRowCount(20);
            SwingUtils.resizeFont(operatorCombo, 2);
        }
        return operatorCombo;
    }

    private JComboBox getSecondOperandCombo() {
        if (secondOperandCombo == null) {
            secondOperandCombo = new JComboBox<>(new VariableComboBoxModel());
            secondOperandCombo.setEditable(true);
            secondOperandCombo.setUI(new UpdatingComboboxUI());
            secondOperandCombo.setMaximumRowCount(20);
        }
        return secondOperandCombo;
    }

}
