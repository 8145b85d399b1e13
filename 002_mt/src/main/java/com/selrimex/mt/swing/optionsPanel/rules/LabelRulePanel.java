/*
 * Edits a label rule, the named destination of jumps. The panel listens to its own editable name
 * combo. Each change runs refresh, which writes the label for the selected track and preset
 * through MTHighLevel and then rebuilds the rule list. The combo is filled with the same goto
 * names as the jump panel.
 */
package com.selrimex.mt.swing.optionsPanel.rules;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.RulesContentPanel;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides the content that can be shown when the user
 * activates the label rule.
 */
public final class LabelRulePanel extends RuleEditorPanel implements ActionListener{

	private JLabel titleLabel;
	private JLabel nameLabel;
	private JLabel hintLabel;

	private JComboBox labelCombo;

	public LabelRulePanel(RulesContentPanel ruleEditor) {
		super(ruleEditor);
		initialize();
		
	}

	@Override
	protected final void buildComponents() {
		if (titleLabel == null) {
			titleLabel = new JLabel("Label");
			SwingUtils.setFontSize(titleLabel, 1);
		}
		add(titleLabel);
		JPanel labelPanel = PanelFactory.createVerticalPanel();
		if (nameLabel == null) {
			nameLabel = new JLabel("Name:");
			SwingUtils.makeBold(nameLabel);
		}
		labelPanel.add(nameLabel);
		getLabelCombo().setMinimumSize(new Dimension(0, 0));
		labelPanel.add(getLabelCombo(), "variable");
		SwingUtils.setFixedHeightValue(labelPanel, PanelMetrics.ROW_HEIGHT);
		getLabelCombo().setMaximumSize(new Dimension(400, 0));
		// The panel is its own listener, so picking or typing a name calls refresh directly.
		getLabelCombo().addActionListener(this);
		add(labelPanel);

		if (hintLabel == null) {
			hintLabel = new HtmlLabel(
					"Labels are destinations of jumps. They are identified by the name.");
		}
		add(hintLabel);
	}

	@Override
	final void refresh() {
		TranslatorController app = TranslatorController.getInstance();
		if (app.isUnlocked()) {
			// Unlike the jump panel, a label is written only while this panel is disabled, the
			// controller is unlocked and the selection is valid.
			if (!isEnabled()) {
				TrackSelection sel = TrackSelection.getInstance();
				if (sel.isValid()) {
					int page = getOperationIndex();
					String label = (String) getLabelCombo().getSelectedItem();
					// A null selection from an empty combo is stored as an empty label.
					if (label == null) {
						label = "";
					}
					MTHighLevel.setRuleLabel(sel.getTrackIndex(), sel.getPresetIndex(), page,
							label);
					// Clearing the rules and refreshing the parent follow the write so that the
					// list shows it.
					clearRules();
					refreshParent();
					TranslatorController.getInstance().setEnabled(true);
				}
			}
		}
	}

	
	public final void actionPerformed(ActionEvent e) {
		refresh();
	}

	@Override
	protected final void applyRule(Rule r) {
		TrackSelection sel = TrackSelection.getInstance();
		String[] goTos = MTHighLevel.getGoTos(sel.getTrackIndex(), sel.getPresetIndex());
		// Inserting at index 0 reverses the order, so names A, B, C appear as C, B, A; calling
		// again without clearFields repeats them.
		for (int i = 0; i < goTos.length; i++) {
			getLabelCombo().insertItemAt(goTos[i], 0);
		}
		// Because the combo is editable, a label missing from the list is still selected and
		// shown.
		getLabelCombo().setSelectedItem(r.getLabel());
	}

	@Override
	public final void clearFields() {
		getLabelCombo().removeAllItems();
	}

	private JComboBox getLabelCombo() {
		if (labelCombo == null) {
			labelCombo = new JComboBox();
			labelCombo.setEditable(true);
			labelCombo.setUI(new UpdatingComboboxUI());
			labelCombo.setMaximumRowCount(20);
		}
		return labelCombo;
	}

}
