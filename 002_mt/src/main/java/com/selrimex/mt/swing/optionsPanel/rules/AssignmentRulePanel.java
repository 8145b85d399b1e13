package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for editing assignment rule content.
 * 
 */
public final class AssignmentRulePanel extends RuleEditorPanel
{
	private JLabel			assignmentLabel;
	private JLabel			descriptionLabel;
	private JLabel			equalsLabel;
	private JComboBox		leftCombo;
	private JComboBox		rightCombo;

	/**
	 * Constructor.
	 */
	public AssignmentRulePanel(RulesContentPanel aRulesContent)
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
		// Defaults are set before the listeners are attached below, so choosing them does not run
		// refresh or write a rule. Index 1 needs at least two entries in the variable model.
		getLeftCombo().setSelectedIndex(1);
		getRightCombo().setSelectedItem("0");

		add(assignmentLabel());
		final JPanel panel = PanelFactory.createVerticalPanel();
		// A zero minimum size lets the layout shrink the combos below their preferred width when
		// the row is narrow.
		getLeftCombo().setMinimumSize(new Dimension(0, 0));
		panel.add(getLeftCombo(), "variable");
		panel.add(equalsLabel());
		getRightCombo().setMinimumSize(new Dimension(0, 0));
		panel.add(getRightCombo(), "variable");
		PanelFactory.setFixedHeight(panel, PanelMetrics.ROW_HEIGHT);
		add(panel);
		add(descriptionLabel());

		getLeftCombo().addActionListener(new AssignmentLeftListener(this));
		getRightCombo().addActionListener(new AssignmentRightListener(this));
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#refresh()
	 */
	@Override
	final void refresh()
	{
		final TrackSelection selection;
		// Nothing is written while the controller is locked or no track and preset are selected;
		// the edit is silently dropped.
		if (TranslatorController.getInstance().isUnlocked())
		{
			selection = TrackSelection.getInstance();
			if (selection.isValid())
			{
				final int index = getOperationIndex();
				// Both operands are built before the null check, so an invalid left and an invalid
				// right each call showError.
				final VarOrNumber left = createOperand(true);
				final VarOrNumber right = createOperand(false);
				if (left == null || right == null)
				{
					return;
				}

				// Inside an IF, the assign editor's comparator and the inherited operand1/operand2
				// go first, then left and right; the last slot pair is passed as false/0.
				if (isConditional())
				{
					if (!hasOperands())
					{
						return;
					}
					MTHighLevel.setRuleConditional(selection.getTrackIndex(), selection.getPresetIndex(), index,
							rulesContent.getAssignEditor().getComparator().ordinal(), RuleOperation.smoAssign.ordinal(), operand1
									.isVar(), operand1.getNumberOrIndex(), operand2.isVar(), operand2.getNumberOrIndex(), left
									.isVar(), left.getNumberOrIndex(), right.isVar(), right.getNumberOrIndex(), false, 0, "");
				}
				else
				{
					MTHighLevel.setRuleAssigment(selection.getTrackIndex(), selection.getPresetIndex(), index, left.isVar(), left
							.getNumberOrIndex(), right.isVar(), right.getNumberOrIndex());
				}
				// Reached only after a native write; every early return above leaves the display
				// and enabled state untouched.
				clearRules();
				refreshParent();
				TranslatorController.getInstance().setEnabled(true);
			}
		}
	}

	/**
	 * Apply given rule properties to this panel.
	 * @param aRule The rule to apply.
	 */
	@Override
	protected final void applyRule(final Rule aRule)
	{
		// setSelectedItem notifies the action listeners, so applying a rule also runs refresh and
		// writes the rule back.
		getLeftCombo().setSelectedItem(aRule.getOperand1());
		getRightCombo().setSelectedItem(aRule.getOperand2());
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#clearFields()
	 */
	@Override
	public final void clearFields()
	{
	}

	/**
	 * Create a varOrNumber object from the selected item of the left combobox
	 * if aLeftFlag is {@code true}, else from the right one.
	 * 
	 * @param aLeftFlag
	 * @return the varOrNumber object created; null if an exception occurred
	 *         creating an operand object. The error message is then shown
	 *         with showError.
	 */
	private VarOrNumber createOperand(final boolean aLeftFlag)
	{
		VarOrNumber operand = null;
		try
		{
			if (aLeftFlag)
			{
				// Only the left operand passes the extra true argument; the right one uses the
				// two-argument constructor.
				operand = new VarOrNumber(getLeftCombo().getSelectedItem(), true, "left operand");
			}
			else
			{
				operand = new VarOrNumber(getRightCombo().getSelectedItem(), "rule operand");
			}
		}
		catch (final IllegalArgumentException ex)
		{
			showError(ex.getLocalizedMessage());
			return null;
		}
		return operand;
	}

	/**
	 * Getter of the assignment title label.
	 * @return the assignment label
	 */
	private JLabel assignmentLabel()
	{
		if (assignmentLabel == null)
		{
			assignmentLabel = new JLabel("Assignment");
			SwingUtils.setFontSize(assignmentLabel, 1);
		}
		return assignmentLabel;
	}

	/**
	 * Getter of the "=" label.
	 * @return the equals label
	 */
	private JLabel equalsLabel()
	{
		if (equalsLabel == null)
		{
			equalsLabel = new JLabel("=");
			SwingUtils.setFontSize(equalsLabel, 2);
		}
		return equalsLabel;
	}

	/**
	 * Getter of the description label.
	 * @return the description label
	 */
	private JLabel descriptionLabel()
	{
		if (descriptionLabel == null)
		{
			descriptionLabel = new HtmlLabel("The variable that you choose on the left side will be set to the fixed value "
					+ "or the value of the variable that you choose on the right side.");
		}
		return descriptionLabel;
	}

	/**
	 * Getter of the left combobox.
	 * @return the left combobox
	 */
	private JComboBox getLeftCombo()
	{
		if (leftCombo == null)
		{
			leftCombo = new JComboBox(new VariableNameComboModel());
			leftCombo.setEditable(true);
			leftCombo.setUI(new UpdatingComboboxUI());
			leftCombo.setMaximumRowCount(20);
		}
		return leftCombo;
	}

	/**
	 * Getter of the right combobox.
	 * @return the right combobox
	 */
	private JComboBox getRightCombo()
	{
		if (rightCombo == null)
		{
			rightCombo = new JComboBox(new VariableNameComboModel());
			rightCombo.setEditable(true);
			rightCombo.setUI(new UpdatingComboboxUI());
			rightCombo.setMaximumRowCount(20);
		}
		return rightCombo;
	}
}
