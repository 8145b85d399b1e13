/*
 * Edits a jump rule. The editable target combo lists goto names read through MTHighLevel for the
 * selected track and preset. Each change in the combo comes back through JumpRuleActionListener to
 * refresh. refresh writes either a plain jump or, when this panel is enabled and has operands, a
 * conditional goto. It then clears and redraws the rules.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides the content that can be shown when the user
 * activates the jump rule.
 */
public final class JumpRulePanel extends RuleEditorPanel {

	private JLabel jumpLabel;
	private JLabel gotoLabel;
	private JLabel hintLabel;

	private JComboBox targetCombo;

	public JumpRulePanel(RulesContentPanel ruleEditor) {
		super(ruleEditor);
		initialize();
	}

	@Override
	protected final void buildComponents() {
		// The labels are made once and reused, so a second build only adds them again.
		if (jumpLabel == null) {
			jumpLabel = new JLabel("Jump");
			SwingUtils.setFontSize(jumpLabel, 1);
		}
		add(jumpLabel);
		JPanel gotoPanel = PanelFactory.createVerticalPanel();
		if (gotoLabel == null) {
			gotoLabel = new JLabel("Go to:");
			SwingUtils.makeBold(gotoLabel);
		}
		gotoPanel.add(gotoLabel);
		// A zero minimum size lets the combo shrink with its row, and its width is capped at 400
		// below.
		getTargetCombo().setMinimumSize(new Dimension(0, 0));
		gotoPanel.add(getTargetCombo(), "variable");
		SwingUtils.setFixedHeightValue(gotoPanel, PanelMetrics.ROW_HEIGHT);
		getTargetCombo().setMaximumSize(new Dimension(400, 0));
		add(gotoPanel);

		if (hintLabel == null) {
			hintLabel = new HtmlLabel(
					"The variable that you choose on the left side will be set to the fixed value or the value of the variable that you choose on the right side.");
		}
		add(hintLabel);

		getTargetCombo().addActionListener(new JumpRuleActionListener(this));
	}

	@Override
	final void refresh() {
		TranslatorController app = TranslatorController.getInstance();
		// Nothing is written unless the controller is unlocked and a track and preset are
		// selected.
		if (app.isUnlocked()) {
			TrackSelection sel = TrackSelection.getInstance();
			if (sel.isValid()) {
				int page = getOperationIndex();
				String label = (String) getTargetCombo().getSelectedItem();
				// An empty combo yields null, so the empty string is sent instead.
				if (label == null) {
					label = "";
				}
				// In enabled mode the rule becomes a conditional goto built from the assign
				// editor's operation and both operands; without operands nothing is written.
				if (isEnabled()) {
					if (!hasOperands()) {
						return;
					}
					RuleOperation gotoOp = RuleOperation.smoGoto;
					int gotoOperation = gotoOp.ordinal();
					AppEnvironment.logInfo(getClass(), "SET Rule Conditional Jump/Goto StepMathIndex = " + page);
					MTHighLevel.setRuleConditional(sel.getTrackIndex(), sel.getPresetIndex(), page, rulesContent
							.getAssignEditor().getOperation().ordinal(), gotoOperation,
							operand1.isVar(), operand1.getNumberOrIndex(), operand2.isVar(),
							operand2.getNumberOrIndex(), false, 0, false, 0, false, 0, label);
				} else {
					MTHighLevel.setRuleJump(sel.getTrackIndex(), sel.getPresetIndex(), page, label);
				}
				// Both branches end the same way: the rules are cleared, the parent is refreshed
				// and the controller is enabled again.
				clearRules();
				refreshParent();
				TranslatorController.getInstance().setEnabled(true);
			}
		}
	}

	@Override
	protected final void applyRule(Rule r) {
		TrackSelection sel = TrackSelection.getInstance();
		String[] goTos = MTHighLevel.getGoTos(sel.getTrackIndex(), sel.getPresetIndex());
		// Each name is inserted at index 0, so the list ends up reversed: goto names A, B, C show
		// as C, B, A. Without a prior clearFields, the names are added a second time.
		for (int i = 0; i < goTos.length; i++) {
			getTargetCombo().insertItemAt(goTos[i], 0);
		}
		// Because the combo is editable, a label that is not among the names is still selected and
		// shown.
		getTargetCombo().setSelectedItem(r.getLabel());
	}

	@Override
	public final void clearFields() {
		getTargetCombo().removeAllItems();
	}

	private JComboBox getTargetCombo() {
		if (targetCombo == null) {
			targetCombo = new JComboBox();
			// The combo is editable so the user can type a target that is not listed; up to 20
			// rows show before it scrolls.
			targetCombo.setEditable(true);
			targetCombo.setUI(new UpdatingComboboxUI());
			targetCombo.setMaximumRowCount(20);
		}
		return targetCombo;
	}

}
