package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for editing IF rule content.
 * 
 */
public final class IfRulePanel extends RuleEditorPanel
{
	private JLabel			ifLabel;
	private JLabel			thenLabel;
	private JComboBox		comparand1Combo;
	private JComboBox		comparand2Combo;
	private JComboBox		comparatorCombo;
	private JComboBox		operationCombo;

	/**
	 * Constructor.
	 */
	public IfRulePanel(RulesContentPanel aRulesContent)
	{
		super(aRulesContent);
		initialize();
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#buildComponents()
	 */
	@Override
	protected final void buildComponents()
	{
		getComparand1Combo().setSelectedIndex(1);
		getComparand2Combo().setSelectedItem("0");
		// Only comparison comparators are offered. setSelectedIndex(1) below then needs at least
		// two of them, or JComboBox throws IllegalArgumentException.
		for (final RuleComparator comparator : RuleComparator.comparators)
		{
			if (comparator.isComparison())
			{
				getComparatorCombo().addItem(comparator);
			}
		}
		getComparatorCombo().setSelectedIndex(1);
		getOperationCombo().setSelectedIndex(0);

		getComparand1Combo().setMinimumSize(new Dimension(0, 0));
		getComparand2Combo().setMinimumSize(new Dimension(0, 0));
		getOperationCombo().setMinimumSize(new Dimension(0, 0));

		// The IF row and the THEN row each get a fixed height of one row, and the struts add 3
		// pixels below each.
		JPanel panel = PanelFactory.createVerticalPanel();
		panel.add(ifLabel());
		panel.add(getComparand1Combo(), "variable");
		panel.add(getComparatorCombo());
		panel.add(getComparand2Combo(), "variable");
		PanelFactory.setFixedHeight(panel, PanelMetrics.ROW_HEIGHT);
		add(panel);
		add(Box.createVerticalStrut(3));
		
		panel = PanelFactory.createVerticalPanel();
		panel.add(thenLabel());
		panel.add(getOperationCombo(), "variable");
		PanelFactory.setFixedHeight(panel, PanelMetrics.ROW_HEIGHT);
		add(panel);
		add(Box.createVerticalStrut(3));
		SwingUtils.setFixedHeight(this);

		// add listeners
		getOperationCombo().addActionListener(new IfOperationListener(this));
		getComparand1Combo().addActionListener(new IfComparand1Listener(this));
		getComparand2Combo().addActionListener(new IfComparand2Listener(this));
		getComparatorCombo().addActionListener(new IfComparatorListener(this));
	}

	/**
	 * Create a VarOrNumber object from the variable or number in the comboboxes.
	 * @param aLeftFlag if {@code true}, create from the left combobox,
	 *            else from the right one
	 * @return the VarOrNumber instance; null if the input is invalid
	 */
	public final VarOrNumber createOperand(final boolean aLeftFlag)
	{
		Object value = null;
		if (aLeftFlag)
		{
			value = getComparand1Combo().getSelectedItem();
		}
		else
		{
			value = getComparand2Combo().getSelectedItem();
		}
		// An empty selection is reported with a fixed message and returns null.
		if (value == null)
		{
			showError("IF condition: variable or number expected");
			return null;
		}
		try
		{
			// The selected item is converted with toString before parsing, so typed text and
			// listed names go through the same constructor.
			return new VarOrNumber(value.toString(), "IF condition");
		}
		catch (final IllegalArgumentException ex)
		{
			showError(ex.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * @return the selected comparator
	 */
	public final RuleComparator getComparator()
	{
		// Returns null when nothing is selected. The cast holds because only RuleComparator items
		// are added.
		return (RuleComparator) getComparatorCombo().getSelectedItem();
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#refresh()
	 */
	@Override
	final void refresh()
	{
	}

	/**
	 * Apply given rule properties to this panel.
	 * @param aRule The rule to apply.
	 */
	@Override
	protected final void applyRule(final Rule aRule)
	{
		// Each setSelectedItem notifies its listener, which calls updateOperation. Setting the
		// operation first means the later comparand changes refresh the newly chosen editor.
		getOperationCombo().setSelectedItem(aRule.getTransStepMathOpForCombo());
		getComparand1Combo().setSelectedItem(aRule.getComparand1());
		getComparand2Combo().setSelectedItem(aRule.getComparand2());
		getComparatorCombo().setSelectedItem(aRule.getComparator());
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#clearFields()
	 */
	@Override
	public final void clearFields()
	{
	}

	/**
	 * Getter of the IF label, sized like the THEN label.
	 * @return the IF label
	 */
	private JLabel ifLabel()
	{
		if (ifLabel == null)
		{
			ifLabel = new JLabel("IF");
			SwingUtils.setFontSize(ifLabel, 1);
			// The IF label takes the THEN label's size so the combos in both rows start at the
			// same x position.
			final Dimension dim = thenLabel().getPreferredSize();
			SwingUtils.setFixedSize(ifLabel, dim.width, dim.height);
		}
		return ifLabel;
	}

	/**
	 * Getter of the THEN label.
	 * @return the THEN label
	 */
	private JLabel thenLabel()
	{
		if (thenLabel == null)
		{
			thenLabel = new JLabel("THEN");
			SwingUtils.setFontSize(thenLabel, 1);
			// THEN gets 6 extra pixels of width, e.g. a 30-pixel preferred width becomes 36, and
			// the height of a full row.
			final int width = thenLabel.getPreferredSize().width + 6;
			SwingUtils.setFixedSize(thenLabel, width, PanelMetrics.ROW_HEIGHT);
		}
		return thenLabel;
	}

	/**
	 * Getter of the first comparand combobox.
	 * @return the first comparand combo box
	 */
	private JComboBox getComparand1Combo()
	{
		if (comparand1Combo == null)
		{
			comparand1Combo = new JComboBox(new VariableNameComboModel());
			comparand1Combo.setEditable(true);
			comparand1Combo.setUI(new UpdatingComboboxUI());
			comparand1Combo.setMaximumRowCount(20);
		}
		return comparand1Combo;
	}

	/**
	 * Getter of the second comparand combobox.
	 * @return the second comparand combo box
	 */
	private JComboBox getComparand2Combo()
	{
		if (comparand2Combo == null)
		{
			comparand2Combo = new JComboBox(new VariableNameComboModel());
			comparand2Combo.setEditable(true);
			comparand2Combo.setUI(new UpdatingComboboxUI());
			comparand2Combo.setMaximumRowCount(20);
		}
		return comparand2Combo;
	}

	/**
	 * Getter of the comparator combobox.
	 * @return the comparator combo box
	 */
	private JComboBox getComparatorCombo()
	{
		if (comparatorCombo == null)
		{
			// Not editable, unlike the comparand combos, so the selection is always one of the
			// added comparators.
			comparatorCombo = new JComboBox();
			comparatorCombo.setMaximumRowCount(20);
			SwingUtils.setFontSize(comparatorCombo, 2);
		}
		return comparatorCombo;
	}

	/**
	 * Getter of the operation combobox.
	 * @return the operation combo box
	 */
	JComboBox getOperationCombo()
	{
		if (operationCombo == null)
		{
			operationCombo = new JComboBox(RuleOperation.getOperationsWithSkip());
			operationCombo.setMaximumRowCount(20);
		}
		return operationCombo;
	}

	/**
	 * Marks the editor of the currently selected operation as conditional and
	 * refreshes it. If the operation itself changed, the rules content is
	 * updated and the current rule is selected again.
	 * @param aPanel the IF panel
	 * @param aOperationChanged {@code true} if the operation selection changed
	 */
	static void updateOperation(final IfRulePanel aPanel, final boolean aOperationChanged)
	{
		// While the controller is locked, neither the editor refresh nor the rebuild happens.
		if (TranslatorController.getInstance().isUnlocked())
		{
			final RuleOperation tmpOperation = (RuleOperation) aPanel.getOperationCombo().getSelectedItem();
			final RuleEditorPanel tmpPanel = aPanel.rulesContent.getOperationEditor(tmpOperation);
			if (tmpPanel != null)
			{
				// The flag is set before refresh so the editor takes its conditional branch.
				tmpPanel.setConditional(true);
				tmpPanel.refresh();
			}
			// Only an operation change rebuilds the editors and reselects the rule at this panel's
			// operation index. Comparand and comparator edits only refresh.
			if (aOperationChanged)
			{
				aPanel.rulesContent.updateEditors();
				aPanel.rulesContent.getRuleDisplay().selectRule(aPanel.getOperationIndex());
			}
		}
	}
}
