/*
 * Edits the rule step that stops rule processing and runs the selected translator; the panel only
 * shows two labels and has no inputs of its own. When refresh runs with the controller unlocked
 * and a translator selected, it stores the step at getOperationIndex through MTHighLevel, as a
 * conditional rule if the step is marked conditional and otherwise as a plain exit-and-execute
 * rule, and then updates the rule list.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import javax.swing.JLabel;

/**
 * Panel for editing exit rules content.
 * 
 */
public final class ExitExecuteRulePanel extends RuleEditorPanel
{
	private JLabel			exitLabel;
	private JLabel			detailLabel;

	/**
	 * Constructor.
	 */
	public ExitExecuteRulePanel(RulesContentPanel aRulesContent)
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
		add(exitLabel());
		add(detailLabel());
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#refresh()
	 */
	@Override
	final void refresh()
	{
		final TranslatorSelection selection;
		// While the controller is locked or no translator index is selected, nothing is written
		// and the rule list is not touched.
		if (TranslatorController.getInstance().isUnlocked())
		{
			selection = TranslatorSelection.getInstance();
			if (selection.hasTranslatorIndex())
			{
				final int index = getOperationIndex();
				if (isConditional())
				{
					final int op = RuleOperation.smoExecuteTranslator.ordinal();
					// operand1 and operand2 are read only after hasOperands succeeds; otherwise
					// the step stays as it was.
					if (!hasOperands())
					{
						return;
					}
					Constants.logInfo(getClass(), "SET Rule Conditional exit and execute StepMathIndex = " + index);
					// The three trailing false/0 pairs fill the target and argument slots that the
					// expression panel uses, because this operation takes no operands.
					MTHighLevel.setRuleConditional(selection.getPresetIndex(), selection.getTranslatorIndex(), index,
							rulesContent.getAssignEditor().getComparator().ordinal(), op, operand1.isVar(), operand1.getNumberOrIndex(),
							operand2.isVar(), operand2.getNumberOrIndex(), false, 0, false, 0, false, 0, "");
				}
				else
				{
					MTHighLevel.setRuleExitAndExecute(selection.getPresetIndex(), selection.getTranslatorIndex(), index);
				}
				// These follow-up steps run after either write, so the shown rules and the enabled
				// state match what was just stored.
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
		// do nothing here
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#clearFields()
	 */
	@Override
	public final void clearFields()
	{
	}

	/**
	 * Getter of the exit label.
	 * @return the exit label
	 */
	private JLabel exitLabel()
	{
		if (exitLabel == null)
		{
			exitLabel = new HtmlLabel("Exit Rules and execute this Translator");
			SwingUtils.setFontSize(exitLabel, 1);
		}
		return exitLabel;
	}

	/**
	 * Getter of the detail label.
	 * @return the detail label
	 */
	private JLabel detailLabel()
	{
		if (detailLabel == null)
		{
			detailLabel = new HtmlLabel("All following rules are ignored and the Translator is executed.");
		}
		return detailLabel;
	}
}
