/*
 * Edits the jump target of the selected step and writes it back through MTHighLevel. showRule
 * fills the editable target combo with the go-to labels of the current preset and translator and
 * selects the rule's label. Combo actions reach commit through RuleComboActionListener. commit
 * writes a conditional jump when the conditional flag is set, using the host's comparator and both
 * resolved comparands, and an unconditional jump otherwise. It then refreshes the wizard line and
 * the rules and marks the editor changed.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor for a jump rule, either unconditional or conditional.
 */
public final class JumpRulePanel extends AbstractRulePanel {
	public JumpRulePanel(RulesPanel host) {
		super(host);
		initPanel();
	}

	@Override
	protected final void buildContent() {
		if (jumpLabel == null) {
			jumpLabel = new JLabel("Jump");
			SwingUtils.resizeFont(jumpLabel, Font.BOLD);
		}
		add(jumpLabel);

		JPanel row2 = SwingUtils.createStackPanel();
		if (goToLabel == null) {
			goToLabel = new JLabel("Go to:");
			SwingUtils.makeBold(goToLabel);
		}
		row2.add(goToLabel);

		// A zero minimum lets the layout shrink the combo inside its variable slot, and the
		// maximum set below caps its width at 200.
		getTargetComboBox().setMinimumSize(new Dimension(0,0));
		row2.add(getTargetComboBox(), "variable");
		SwingUtils.setFixedHeight(row2, LayoutMetrics.rowHeight);
		getTargetComboBox().setMaximumSize(new Dimension(200,0));
		row2.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(row2);

		if (hintLabel == null) {
			hintLabel = new CollapsibleLabel("The variable that you choose on the left side will be set "
					+ "to the fixed value or the value of the variable that you choose on the right side.");
		}
		add(hintLabel);

		// Combo actions come from user choices and also from the item changes made in showRule and
		// refresh. Each one reaches commit, whose isUpdatesEnabled check decides whether anything
		// is written.
		getTargetComboBox().addActionListener(new RuleComboActionListener(this));
	}

	// ======================

	@Override
	final void commit() {
		// Nothing is written while updates are disabled or no translator is selected.
		if (EditorStateManager.getInstance().isUpdatesEnabled()) {
			TranslatorSelection ts = TranslatorSelection.getInstance();
			if (ts.hasTranslatorIndex()) {
				int stepIndex = getStepIndex();
				String targetLabel = (String) getTargetComboBox().getSelectedItem();
				// An empty combo has no selection, and the null is sent as an empty label.
				if (targetLabel == null)
					targetLabel = "";
				// A conditional jump needs both comparands. If either cannot be resolved, commit
				// returns before writing, refreshing or marking a change.
				if (isConditional2()) {
					// conditional jump
					if (!resolveOperands())
						return;
					// The goto operation's ordinal is passed as the operation code, next to the
					// comparator's ordinal.
					int operation = Rule.Operation.smoGoto.ordinal();
					Constants.logInfo(getClass(), 
							"SET Rule Conditional Jump/Goto StepMathIndex = " + stepIndex + ". operation=" + operation);
					MTHighLevel.setRuleConditional(
									ts.getPresetIndex(), ts.getTranslatorIndex(), 
									stepIndex, host.getRuleHandler().getComparator().ordinal(), operation,
									firstOperand.isVar(), firstOperand.getNumberOrIndex(),
									secondOperand.isVar(), secondOperand.getNumberOrIndex(),
									false, 0, 
									false, 0,
									false, 0, 
									targetLabel);
				} else {
					// unconditional Jump
					MTHighLevel.setRuleJump(ts.getPresetIndex(), ts.getTranslatorIndex(),
							stepIndex, targetLabel);
				}
				// These run only after a successful write: the wizard line is redrawn first, then
				// the rules panel.
				updateStep();
				refreshRules();
				EditorStateManager.getInstance().markChanged();
			}
		}
	}

	@Override
	protected final void showRule(Rule rule) {
		TranslatorSelection ts = TranslatorSelection.getInstance();
		// The list comes from the current preset and translator, not from the rule, so it offers
		// the same labels for every jump step.
		String[] labels = MTHighLevel.getGoTos(ts.getPresetIndex(), ts.getTranslatorIndex());
		getTargetComboBox().removeAllItems();
		for (int i = 0; i < labels.length; i++) {
			getTargetComboBox().addItem(labels[i]);
		}
		// The combo is editable, so a label missing from the list is still shown as the selection.
		getTargetComboBox().setSelectedItem(rule.getLabel());
	}

	@Override
	public final void refresh() {
		// Only empties the combo; the next showRule loads the items again.
		getTargetComboBox().removeAllItems();	// reaload for combo
	}

	/**
	 * Created lazily on first use, so buildContent and showRule share one configured instance
	 * whichever runs first.
	 */
	private JComboBox getTargetComboBox() {
		if (targetComboBox == null) {
			targetComboBox = new JComboBox();
			targetComboBox.setEditable(true);
			targetComboBox.setUI(new UpdatingComboboxUI());
			targetComboBox.setMaximumRowCount(20);
		}
		return targetComboBox;
	}

	// ======================
	private JLabel jumpLabel;
	private JLabel goToLabel;
	private JLabel hintLabel;
	private JComboBox targetComboBox;
}
