/*
 * Edits the rule step that stops rule processing and skips the selected translator, so the next
 * translator in the preset is evaluated. The panel only shows two labels and has no inputs of its
 * own. When refresh runs with the controller unlocked and a translator selected, the step at
 * getOperationIndex is stored through MTHighLevel, either as a conditional rule with the skip
 * operation or as a plain exit-and-ignore rule, and the rule list is then updated.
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
public final class ExitIgnoreRulePanel extends RuleEditorPanel
{
	private JLabel			exitLabel;
	private JLabel			detailLabel;

	/**
	 * Constructor.
	 */
	public ExitIgnoreRulePanel(RulesContentPanel aRulesContent)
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
		TranslatorSelection selection;
		// A locked controller or a missing translator index makes refresh a no-op.
		if (TranslatorController.getInstance().isUnlocked())
		{
			selection = TranslatorSelection.getInstance();
			if (selection.hasTranslatorIndex())
			{
				final int index = getOperationIndex();
				if (isConditional())
				{
					// Without valid comparands the method returns before any write or redraw,
					// leaving the stored step unchanged.
					if (!hasOperands())
					{
						return;
					}
					final int op = RuleOperation.smoDontExecuteTranslator.ordinal();
					Constants.logInfo(getClass(), "SET Rule Conditional exit and execute StepMathIndex = " + index);
					// The operation code is smoDontExecuteTranslator; the three false/0 pairs fill
					// the operand slots that only the expression rule needs.
					MTHighLevel.setRuleConditional(selection.getPresetIndex(), selection.getTranslatorIndex(), index,
							rulesContent.getAssignEditor().getComparator().ordinal(), op, operand1.isVar(), operand1.getNumberOrIndex(),
							operand2.isVar(), operand2.getNumberOrIndex(), false, 0, false, 0, false, 0, "");
				}
				else
				{
					MTHighLevel.setRuleExitAndIgnore(selection.getPresetIndex(), selection.getTranslatorIndex(), index);
				}
				// Reached only after one of the two writes above.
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
		// Both labels are created once, on first call, and reused on later calls.
		if (exitLabel == null)
		{
			exitLabel = new HtmlLabel("Exit Rules and skip this Translator");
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
			detailLabel = new HtmlLabel("Rule processing will stop and this Translator will not be executed. " +
					"The next Translator in the Preset will be evaluated for this Incoming Action.");
		}
		return detailLabel;
	}
}
