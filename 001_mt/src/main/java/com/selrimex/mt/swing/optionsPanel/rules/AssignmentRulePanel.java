/*
 * Edits one rule step of the form "left = right" through two editable variable combo boxes.
 * buildContent lays out a title, the operand row and a help label, then attaches listeners that
 * call commit on every combo action. commit parses both operands and writes either a plain
 * assignment or, when the step is conditional, a conditional rule with the assign operation
 * through MTHighLevel. It then refreshes the step and the rules list and marks the editor state
 * changed. showRule does the reverse and pushes a Rule's operands into the boxes.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel containing the left/equals/right combos to set up an assignment or a conditional in the
 * {@link RulesPanel}.
 */
public final class AssignmentRulePanel extends AbstractRulePanel
	{
	private JLabel equalsLabel;
	private JLabel titleLabel;
	private JLabel helpLabel;
	private JComboBox leftOperandBox;
	private JComboBox rightOperandBox;

	public AssignmentRulePanel(RulesPanel rulesPanel)
		{
		super(rulesPanel);
		initPanel();
		}

	@Override
	protected void buildContent()
		{
		// Defaults are the model's second entry on the left and "0" on the right. They are set
		// before the listeners are added at the end of this method, so on the first build they do
		// not trigger a commit.
		getLeftOperandBox().setSelectedIndex(1);
		getRightOperandBox().setSelectedItem("0");

		// Labels are created once and reused, so building the content again adds the same
		// components rather than new ones.
		if (titleLabel == null)
			{
			titleLabel = new JLabel("Assignment");
			SwingUtils.resizeFont(titleLabel, Font.BOLD);
			}
		add(titleLabel);

		JPanel stack = SwingUtils.createStackPanel();

		// A zero minimum size lets the stack panel shrink the combo boxes below their preferred
		// width when space is tight.
		getLeftOperandBox().setMinimumSize(new Dimension(0, 0));
		stack.add(getLeftOperandBox(), "variable");
		if (equalsLabel == null)
			{
			equalsLabel = new JLabel("=");
			SwingUtils.resizeFont(equalsLabel, 2);
			}
		stack.add(equalsLabel);
		getRightOperandBox().setMinimumSize(new Dimension(0, 0));
		stack.add(getRightOperandBox(), "variable");
		SwingUtils.setFixedHeight(stack, LayoutMetrics.rowHeight);
		//noinspection MagicConstant
		stack.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(stack);
		if (helpLabel == null)
			{
			helpLabel = new CollapsibleLabel("The variable that you choose on the left side will be set to the " +
											"fixed value or the value of the variable that you choose on the right side.");
			}
		add(helpLabel);

		// Every action on either box, whether picked from the list or typed, ends in commit.
		getLeftOperandBox().addActionListener(new LeftOperandListener(this));
		getRightOperandBox().addActionListener(new RightOperandListener(this));
		}

	@Override
	void commit()
		{
		// Combo actions fired while updates are disabled are ignored here, so filling the boxes in
		// that state does not write back to the rule.
		if (!EditorStateManager.getInstance().isUpdatesEnabled())
			{
			return;
			}

		final TranslatorSelection selection = TranslatorSelection.getInstance();
		// Without a selected translator there is no rule to write to.
		if (!selection.hasTranslatorIndex())
			{
			return;
			}

		final int stepIndex = getStepIndex();
		// Both operands are parsed before anything is written. If either entry is invalid, its
		// error is shown and nothing is sent, so the rule is never half updated.
		final VarOrNumber leftOperand = getOperand(true);
		final VarOrNumber rightOperand = getOperand(false);

		if (leftOperand == null || rightOperand == null)
			{
			return;
			}

		// In conditional mode the comparator comes from the host's rule handler and the comparands
		// from resolveOperands. The left and right operands follow them, and the trailing false,
		// 0, "" fill the last operand slot with a non-variable zero and an empty string.
		if (isConditional2())
			{
			if (!resolveOperands())
				{
				return;
				}
			MTHighLevel.setRuleConditional(selection.getPresetIndex(),
										   selection.getTranslatorIndex(),
										   stepIndex,
										   host.getRuleHandler().getComparator().ordinal(),
										   Rule.Operation.smoAssign.ordinal(),
										   firstOperand.isVar(), firstOperand.getNumberOrIndex(),
										   secondOperand.isVar(), secondOperand.getNumberOrIndex(),
										   leftOperand.isVar(), leftOperand.getNumberOrIndex(),
										   rightOperand.isVar(), rightOperand.getNumberOrIndex(),
										   false, 0, ""
			);
			}
		else
			{
			MTHighLevel.setRuleAssigment(selection.getPresetIndex(),
										 selection.getTranslatorIndex(),
										 stepIndex,
										 leftOperand.isVar(), leftOperand.getNumberOrIndex(),
										 rightOperand.isVar(), rightOperand.getNumberOrIndex()
			);
			}

		// Once written, the step and the rules list are refreshed before the editor state is
		// flagged as changed.
		updateStep();
		refreshRules();
		EditorStateManager.getInstance().markChanged();
		}

	@Override
	protected void showRule(Rule rule)
		{
		// Selecting items fires the action listeners, so commit runs. It writes only if updates
		// are enabled at that moment.
		getLeftOperandBox().setSelectedItem(rule.getOperand1());
		getRightOperandBox().setSelectedItem(rule.getOperand2());
		}

	@Override
	public void refresh()
		{
		// Nothing to do here.
		}

	// -- PRIVATE -----

	/**
	 * Creates the VarOrNumber for the left or right operand from its combo box.
	 * Returns null and shows the error if the entry is invalid.
	 */
	private VarOrNumber getOperand(boolean isLeftOperand)
		{
		// Stays null if the VarOrNumber constructor rejects the entry with
		// IllegalArgumentException. In that case the message goes to the parent panel, and commit
		// then aborts on the null.
		VarOrNumber result = null;
		try
			{
			if (isLeftOperand)
				{
				// Only the left side passes the extra true flag, and the two sides use different
				// descriptions, "left operand" and "rule operand".
				result = new VarOrNumber(getLeftOperandBox().getSelectedItem(), true, "left operand");
				}
			else
				{
				result = new VarOrNumber(getRightOperandBox().getSelectedItem(), "rule operand");
				}
			}
		catch (IllegalArgumentException e)
			{
			parentPanel.showError(e.getLocalizedMessage());
			}
		return result;
		}

	// -------------------- HELPER METHODS --------------------

	private JComboBox getLeftOperandBox()
		{
		// Created lazily on first use. The box is editable so a number can be typed as well as a
		// variable picked, and the popup shows up to 20 rows.
		if (leftOperandBox == null)
			{
			leftOperandBox = new JComboBox<Object>(new VariableComboBoxModel());
			leftOperandBox.setEditable(true);
			leftOperandBox.setUI(new UpdatingComboboxUI());
			leftOperandBox.setMaximumRowCount(20);
			}
		return leftOperandBox;
		}

	private JComboBox getRightOperandBox()
		{
		if (rightOperandBox == null)
			{
			rightOperandBox = new JComboBox<Object>(new VariableComboBoxModel());
			rightOperandBox.setEditable(true);
			rightOperandBox.setUI(new UpdatingComboboxUI());
			rightOperandBox.setMaximumRowCount(20);
			}
		return rightOperandBox;
		}
	}
