/*
 * Lays out one fixed-height row: an "Add Rule:" label, a combo box of operations and a "+" button.
 * The panel adds no listeners itself; it only builds and exposes the combo box and the button.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Row with an operation combo box and a button for adding a rule.
 */
@SuppressWarnings("serial")
public final class AddRulePanel extends JPanel {

    private JButton addButton;
    private JComboBox operationCombo;

    public AddRulePanel() {

        this.setLayout(new HorizontalVariableLayout(3));
        SwingUtils.applyUiBackground("Panel.background.darker", this);
        this.setAlignmentX(0.0F);
        JLabel description = new JLabel("Add Rule:");

        this.add(description, "variable");
        SwingUtils.setFixedHeight(description, LayoutMetrics.rowHeight);

        // The model starts with Rule.Operation.commonOperations, and the conditional entry is
        // appended after them as a plain String, so code reading the selection must tell that last
        // item apart from the operations.
        operationCombo = new JComboBox(new DefaultComboBoxModel(Rule.Operation.commonOperations));
        // Up to 20 items show in the popup before it scrolls.
        operationCombo.setMaximumRowCount(20);
        operationCombo.addItem("Conditional (IF pp=10 THEN ...)");

        this.add(operationCombo, "variable");
        SwingUtils.setFixedHeight(operationCombo, LayoutMetrics.rowHeight);

        addButton = new JButton("+");
        this.add(addButton);
        SwingUtils.resizeFont(addButton, 2);
        // The row is two pixels taller than a normal row, so a rowHeight of 20 gives 22.
        SwingUtils.setFixedHeight((Component) this, LayoutMetrics.rowHeight + 2);
        SwingUtils.applyContainerBackground(this);

    }

    /**
     * @return JButton
     */
    public JButton getAddButton() {
        return addButton;
    }

    /**
     * @return JComboBox
     */
    public JComboBox getOperationCombo() {
      return operationCombo;
    }
}
