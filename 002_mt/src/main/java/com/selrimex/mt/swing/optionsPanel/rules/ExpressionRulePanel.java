/*
 * Edits an expression rule step that computes first operator second and stores the result in a
 * target variable. Three editable combos hold the target and the two arguments, and a fourth holds
 * the operator. Any refresh, triggered here by the target combo's listener, turns the combo
 * selections into VarOrNumber values, stops at the first one that cannot be parsed, and otherwise
 * writes the whole step through MTHighLevel as a conditional or a plain expression rule before
 * updating the rule list. applyRule loads an existing rule back into the combos in the same order
 * that refresh reads them.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.AppEnvironment;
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
 * Panel for editing expression rule content.
 * 
 */
public final class ExpressionRulePanel extends RuleEditorPanel
{
	private JLabel		equalsLabel;
	private JLabel		expressionLabel;
	private JLabel		explanationLabel;
	/**
	 * leftOperandCombo is the target variable, firstOperandCombo and secondOperandCombo are the
	 * two arguments, and operatorCombo picks the operation.
	 */
	private JComboBox	leftOperandCombo;
	private JComboBox	firstOperandCombo;
	private JComboBox	operatorCombo;
	private JComboBox	secondOperandCombo;

	/**
	 * Constructor.
	 */
	public ExpressionRulePanel(RulesContentPanel aRulesContent)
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
		// The initial selections are made before any listener is attached at the end of this
		// method, so they cannot trigger refresh while the panel is still being built. Selecting
		// index 1 needs the variable model to hold at least two entries.
		getLeftOperandCombo().setSelectedIndex(1);
		getFirstOperandCombo().setSelectedIndex(1);
		getOperatorCombo().setSelectedIndex(0);
		getSecondOperandCombo().setSelectedItem("1");

		// A zero minimum size lets the layout shrink these combos below their preferred width so
		// they fit in the fixed-height row.
		getLeftOperandCombo().setMinimumSize(new Dimension(0, 0));
		getFirstOperandCombo().setMinimumSize(new Dimension(0, 0));
		getSecondOperandCombo().setMinimumSize(new Dimension(0, 0));

		add(expressionLabel());
		final JPanel panel = PanelFactory.createVerticalPanel();
		panel.add(getLeftOperandCombo(), "variable");
		panel.add(equalsLabel());
		panel.add(getFirstOperandCombo(), "variable");
		panel.add(getOperatorCombo());
		panel.add(getSecondOperandCombo(), "variable");
		PanelFactory.setFixedHeight(panel, PanelMetrics.ROW_HEIGHT);
		add(panel);
		add(explanationLabel());

		// ExpressionLeftListener calls refresh, so changing the target rewrites the whole step,
		// not just one field.
		getLeftOperandCombo().addActionListener(new ExpressionLeftListener(this));
		getFirstOperandCombo().addActionListener(new ExpressionFirstOperandListener(this));
		getOperatorCombo().addActionListener(new ExpressionOperatorListener(this));
		getSecondOperandCombo().addActionListener(new ExpressionSecondOperandListener(this));
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#applyRule(com.selrimex.mt.swing.optionsPanel.rules.Rule)
	 */
	@Override
	protected final void applyRule(final Rule aRule)
	{
		// operand1 goes to the target, operand2 and operand3 to the two arguments, matching the
		// slots refresh later passes to the native call.
		getLeftOperandCombo().setSelectedItem(aRule.getOperand1());
		getFirstOperandCombo().setSelectedItem(aRule.getOperand2());
		getOperatorCombo().setSelectedItem(aRule.getOperator());
		getSecondOperandCombo().setSelectedItem(aRule.getOperand3());
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#clearFields()
	 */
	@Override
	public final void clearFields()
	{
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#refresh()
	 */
	@Override
	final void refresh()
	{
		if (TranslatorController.getInstance().isUnlocked())
		{
			final TrackSelection selection = TrackSelection.getInstance();
			if (selection.isValid())
			{
				final int index = getOperationIndex();
				// left and first are both built before the check, so bad text in both shows two
				// errors; second is built only when those two are valid, and any null leaves the
				// stored rule unchanged.
				final VarOrNumber left = createOperand(0);
				final VarOrNumber first = createOperand(1);
				if (left == null || first == null)
				{
					return;
				}
				final VarOrNumber second = createOperand(2);
				if (second == null)
				{
					return;
				}

				// The operator combo is not editable and is filled from RuleOperator.all, so its
				// selection is always a RuleOperator; the ordinal of its operation is the code
				// sent to the native layer.
				final int operation = ((RuleOperator) getOperatorCombo().getSelectedItem()).operation.ordinal();
				if (isConditional())
				{
					if (!hasOperands())
					{
						return;
					}
					AppEnvironment.logInfo(getClass(), "SET Rule Conditional assignment StepMathIndex = " + index);
					// In the conditional form operand1 and operand2 feed the comparison, the
					// target and both arguments fill the remaining slots, and the text argument is
					// left empty.
					MTHighLevel.setRuleConditional(selection.getTrackIndex(), selection.getPresetIndex(), index,
							rulesContent.getAssignEditor().getComparator().ordinal(), operation, operand1.isVar(), operand1
									.getNumberOrIndex(), operand2.isVar(), operand2.getNumberOrIndex(), left.isVar(), left
									.getNumberOrIndex(), first.isVar(), first.getNumberOrIndex(), second.isVar(), second
									.getNumberOrIndex(), "");
				}
				else
				{
					// The unconditional form takes the operation code as its last argument rather
					// than fourth.
					MTHighLevel.setRuleExpression(selection.getTrackIndex(), selection.getPresetIndex(), index, left.isVar(), left
							.getNumberOrIndex(), first.isVar(), first.getNumberOrIndex(), second.isVar(), second.getNumberOrIndex(),
							operation);
				}
				// Runs only after a successful write; every early return above skips it.
				clearRules();
				refreshParent();
				TranslatorController.getInstance().setEnabled(true);
			}
		}
	}

	/**
	 * Create a varOrNumber from the specified combo, the following indices
	 * exist.
	 * <li>0 - left combo</li>
	 * <li>1 - first operand combo</li>
	 * <li>2 - second operand combo</li>
	 * 
	 * @param aParent
	 * @return the varOrNumber object created; null if an exception occurred
	 *         creating an operand object
	 */
	private VarOrNumber createOperand(final int aParent)
	{
		VarOrNumber operand = null;
		try
		{
			// Only 0, 1 and 2 are recognised; any other value returns null without an error
			// message. Only the target uses the constructor with the extra true argument.
			if (aParent == 0)
			{
				operand = new VarOrNumber(getLeftOperandCombo().getSelectedItem(), true, "left operand");
			}
			else if (aParent == 1)
			{
				operand = new VarOrNumber(getFirstOperandCombo().getSelectedItem(), "first operand");
			}
			else if (aParent == 2)
			{
				operand = new VarOrNumber(getSecondOperandCombo().getSelectedItem(), "second operand");
			}
		}
		catch (final IllegalArgumentException ex)
		{
			// After a rejected entry the message is shown and operand keeps its initial null,
			// which refresh takes as the signal to stop.
			showError(ex.getLocalizedMessage());
		}
		return operand;
	}

	/**
	 * Getter of the expression title label.
	 * @return the expression label
	 */
	private JLabel expressionLabel()
	{
		if (expressionLabel == null)
		{
			expressionLabel = new HtmlLabel("Expression");
			SwingUtils.setFontSize(expressionLabel, 1);
		}
		return expressionLabel;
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
	 * Getter of the explanation label.
	 * @return the explanation label
	 */
	private JLabel explanationLabel()
	{
		if (explanationLabel == null)
		{
			explanationLabel = new HtmlLabel("First, the expression will be evaluated, i.e. the mathematical statement "
					+ "will be calculated. You can use either fixed values or variables in either of the 2 arguments. "
					+ "Then the variable you choose on the left side will be set to the resulting value");
		}
		return explanationLabel;
	}

	/**
	 * Getter of the left operand combobox.
	 * @return the left operand combobox
	 */
	private JComboBox getLeftOperandCombo()
	{
		if (leftOperandCombo == null)
		{
			// Each variable combo is created lazily, once, and is editable, so a fixed value such
			// as the default "1" can be typed as well as a variable chosen from the model.
			leftOperandCombo = new JComboBox(new VariableNameComboModel());
			leftOperandCombo.setEditable(true);
			leftOperandCombo.setUI(new UpdatingComboboxUI());
			leftOperandCombo.setMaximumRowCount(20);
		}
		return leftOperandCombo;
	}

	/**
	 * Getter of the first operand combobox.
	 * @return the first operand combobox
	 */
	private JComboBox getFirstOperandCombo()
	{
		if (firstOperandCombo == null)
		{
			firstOperandCombo = new JComboBox(new VariableNameComboModel());
			firstOperandCombo.setEditable(true);
			firstOperandCombo.setUI(new UpdatingComboboxUI());
			firstOperandCombo.setMaximumRowCount(20);
		}
		return firstOperandCombo;
	}

	/**
	 * Getter of the operator combobox.
	 * @return the operator combobox
	 */
	private JComboBox getOperatorCombo()
	{
		if (operatorCombo == null)
		{
			// Unlike the operand combos, the operator combo is not editable, which keeps the cast
			// in refresh valid.
			operatorCombo = new JComboBox(RuleOperator.all);
			operatorCombo.setUI(new UpdatingComboboxUI());
			operatorCombo.setMaximumRowCount(20);
			SwingUtils.setFontSize(operatorCombo, 2);
		}
		return operatorCombo;
	}

	/**
	 * Getter of the second operand combobox.
	 * @return the second operand combobox
	 */
	private JComboBox getSecondOperandCombo()
	{
		if (secondOperandCombo == null)
		{
			secondOperandCombo = new JComboBox(new VariableNameComboModel());
			secondOperandCombo.setEditable(true);
			secondOperandCombo.setUI(new UpdatingComboboxUI());
			secondOperandCombo.setMaximumRowCount(20);
		}
		return secondOperandCombo;
	}
}
