/*
 * Edits the name of a label step, the destination that jumps refer to. showRule fills the editable
 * name combo with the go-to labels of the current preset and translator and selects the rule's
 * label. The panel listens to its own combo, so each combo action calls commit. commit writes the
 * name through MTHighLevel only when updates are enabled, the conditional flag is clear and a
 * translator is selected, then refreshes the wizard line and the rules and marks the editor
 * changed.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class LabelRulePanel extends AbstractRulePanel implements ActionListener {
	public LabelRulePanel(RulesPanel host) {
		super(host);
		initPanel();
	}

	@Override
	protected final void buildContent() {
		if (titleLabel == null) {
			titleLabel = new JLabel("Label");
			SwingUtils.resizeFont(titleLabel, Font.BOLD);
		}
		add(titleLabel);
		
		JPanel row2 = SwingUtils.createStackPanel();
		if (nameLabel == null) {
			nameLabel = new JLabel("Name:");
			SwingUtils.makeBold(nameLabel);
		}
		row2.add(nameLabel);

		// A zero minimum lets the combo shrink in its variable slot; the maximum below caps its
		// width at 200.
		getLabelComboBox().setMinimumSize(new Dimension(0,0));
		row2.add(getLabelComboBox(), "variable");
		SwingUtils.setFixedHeight(row2, LayoutMetrics.rowHeight);
		getLabelComboBox().setMaximumSize(new Dimension(200,0));
		// Combo actions, including those caused by the item changes in showRule and refresh, go
		// straight to commit through actionPerformed.
		getLabelComboBox().addActionListener(this);
		row2.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(row2);
		if (hintLabel == null) {
			hintLabel = new CollapsibleLabel("Labels are destinations of jumps. They are identified by"
					+ " the name.");
		}
		add(hintLabel);
	}

	@Override
	final void commit() {
		// A label is never written while the conditional flag is set. JumpRulePanel, by contrast,
		// switches to a conditional write in that case.
		if (EditorStateManager.getInstance().isUpdatesEnabled() && !isConditional2()) {
			TranslatorSelection ts = TranslatorSelection.getInstance();
			if (ts.hasTranslatorIndex()) {
				int stepIndex = getStepIndex();
				String labelName = (String) getLabelComboBox().getSelectedItem();
				// With no selection, an empty name is written.
				if (labelName == null)
					labelName = "";
				MTHighLevel.setRuleLabel(ts.getPresetIndex(), ts.getTranslatorIndex(), stepIndex, labelName);
				// The wizard line is refreshed before the rules, and only after the name has been
				// written.
				updateStep();
				refreshRules();
				EditorStateManager.getInstance().markChanged();
			}
		}
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		commit();
	}

	@Override
	protected final void showRule(Rule rule) {
		TranslatorSelection ts = TranslatorSelection.getInstance();
		String[] labels = MTHighLevel.getGoTos(ts.getPresetIndex(), ts.getTranslatorIndex());
		// The labels are reloaded on every show, so names added by other steps appear in the list.
		getLabelComboBox().removeAllItems();	// reaload for combo
		for (int i = 0; i < labels.length; i++) {
			getLabelComboBox().addItem(labels[i]);
		}
		// The editable combo shows the rule's label even when getGoTos did not return it.
		getLabelComboBox().setSelectedItem(rule.getLabel());
	}

	@Override
	public final void refresh() {
		// Only clears the items; the next showRule loads them again.
		getLabelComboBox().removeAllItems();	// reaload for combo
	}

	private JComboBox getLabelComboBox() {
		if (labelComboBox == null) {
			labelComboBox = new JComboBox();
			labelComboBox.setEditable(true);
			labelComboBox.setUI(new UpdatingComboboxUI());
			labelComboBox.setMaximumRowCount(20);
		}
		return labelComboBox;
	}

	// ======================
	
	private JLabel titleLabel;
	private JLabel nameLabel;
	private JLabel hintLabel;
	private JComboBox labelComboBox;
}
