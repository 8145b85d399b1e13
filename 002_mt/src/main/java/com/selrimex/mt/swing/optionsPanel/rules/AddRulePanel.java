package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.ComboErrorPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * This class provides a panel with a combo box that holds the names of
 * all available add-rules and a button to add the selected rule.
 */
public final class AddRulePanel extends ComboErrorPanel {

	private JButton addButton = new JButton("+");

	public AddRulePanel() {
		super("Add Rule:", (byte) 0);

		SwingUtils.setFontSize(addButton, 2);
		content.add(addButton);
		PanelFactory.setFixedHeight(getCombo(), PanelMetrics.ROW_HEIGHT);

	}

	@Override
	protected final JComboBox createCombo() {
		JComboBox combo = super.createCombo();
		// The model is replaced, so any items the superclass put in the combo are dropped.
		combo.setModel(new DefaultComboBoxModel<Object>(RuleOperation.getComboOperations()));
		 // Appended after the operations, so the conditional entry is always the last item.
		 combo.addItem("Conditional (IF pp=10 THEN ...)");
		return combo;
	}

		public final JButton getAddButton() {
			return addButton;
		}

	}
