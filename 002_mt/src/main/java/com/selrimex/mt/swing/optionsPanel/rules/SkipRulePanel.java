/*
 * Edits a rule step that skips either the next rule or the next two rules, chosen once by the
 * constructor flag. The flag drives both the label texts and the operation code that is stored.
 * refresh writes only when the step is marked conditional, the controller is unlocked, a
 * translator is selected and hasOperands succeeds; it then stores a conditional rule through
 * MTHighLevel and updates the rule list. In every other case refresh leaves both the stored rules
 * and the display alone.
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
 * Panel for editing "skip next rule" or "skip 2 next rules" rule content.
 *
 */
public final class SkipRulePanel extends RuleEditorPanel
{
	private JLabel	skipLabel;
	private JLabel	explanationLabel;
	/**
	 * Set once in the constructor and never changed, so one instance always edits the same kind of
	 * skip.
	 */
	private boolean	skipTwoRules;

	/**
	 * Constructor.
	 * @param aSkipTwoFlag {@code true} if the panel is supposed to skip the next
	 *            two rules; else {@code false}, in which case the next rule
	 *            will be skipped
	 */
	public SkipRulePanel(RulesContentPanel aRulesContent, boolean aSkipTwoFlag)
	{
		super(aRulesContent);
		// Assigned before initialize; the label getters read this flag and cache their text on
		// first call, so it must already be set when they are first called.
		skipTwoRules = aSkipTwoFlag;
		initialize();
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#buildComponents()
	 */
	@Override
	protected final void buildComponents()
	{
		add(skipLabel());
		add(explanationLabel());
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#refresh()
	 */
	@Override
	final void refresh()
	{
		// Only a conditional skip is ever written here; for an unconditional step refresh returns
		// without writing or updating the list.
		if (isConditional())
		{
			TranslatorSelection selection;
			if (TranslatorController.getInstance().isUnlocked())
			{
				selection = TranslatorSelection.getInstance();
				if (selection.hasTranslatorIndex())
				{
					final int index = getOperationIndex();
					// operand1 and operand2 are used only once hasOperands has succeeded;
					// otherwise the step keeps its stored form.
					if (!hasOperands())
					{
						return;
					}
					int operation;
					// Example: a panel built with aSkipTwoFlag true stores smoSkipNext2Rules and
					// logs the two-rule message, otherwise smoSkipNextRule with the one-rule
					// message.
					if (skipTwoRules)
					{
						Constants.logInfo(getClass(), "SET Rule Conditional skip next 2 rules StepMathIndex = " + index);
						operation = RuleOperation.smoSkipNext2Rules.ordinal();
					}
					else
					{
						Constants.logInfo(getClass(), "SET Rule Conditional skip next rule StepMathIndex = " + index);
						operation = RuleOperation.smoSkipNextRule.ordinal();
					}
					// The three false/0 pairs fill operand slots that only the expression rule
					// uses.
					MTHighLevel.setRuleConditional(selection.getPresetIndex(), selection.getTranslatorIndex(), index,
							rulesContent.getAssignEditor().getComparator().ordinal(), operation, operand1.isVar(), operand1
									.getNumberOrIndex(), operand2.isVar(), operand2.getNumberOrIndex(), false, 0, false, 0, false, 0,
							"");
					// These steps sit inside the conditional branch because it is the only branch
					// that writes anything.
					clearRules();
					refreshParent();
					TranslatorController.getInstance().setEnabled(true);
				}
			}
		}
	}

	/**
	 * @see com.selrimex.mt.swing.optionsPanel.rules.RuleEditorPanel#applyRule(com.selrimex.mt.swing.optionsPanel.rules.Rule)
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
		// nothing to do
	}

	/**
	 * Getter of the skip label.
	 * @return the skip label
	 */
	private JLabel skipLabel()
	{
		if (skipLabel == null)
		{
			// The label text is picked once from skipTwoRules and then reused by later calls.
			if (skipTwoRules)
			{
				skipLabel = new HtmlLabel("Skip next 2 Rules");
			}
			else
			{
				skipLabel = new HtmlLabel("Skip next Rule");
			}
			SwingUtils.setFontSize(skipLabel, 1);
		}
		return skipLabel;
	}

	/**
	 * Getter of the explanation label.
	 * @return the explanation label
	 */
	private JLabel explanationLabel()
	{
		if (explanationLabel == null)
		{
			// Created empty and filled with setText; like the title, the text is fixed by
			// skipTwoRules on first call.
			explanationLabel = new HtmlLabel();
			if (skipTwoRules)
			{
				explanationLabel.setText("Use this rule action to skip the next 2 rules in the list of rules, i.e. " + 
						"the next overnext rule will be ignored and the rule processing will continue " + 
						"with the 3rd rule from the current rule. If there are no rule left to execute, " +
						"the Translator's Outgoing action will be executed.");
			}
			else
			{
				explanationLabel.setText("The next rule in the list will be ignored and Rule processing will " + 
						"continue with the rule after the current one. If there are more rules left , " + 
						"this Translator will be executed normally.");
			}
		}
		return explanationLabel;
	}
}
