/*
 * Editor for a timer-triggered incoming action whose only input is an editable combo of timer
 * names. Each combo action goes through TimerPanelListener to refreshTranslation. While the
 * controller is unlocked and a translator is selected, that method creates a trigger-type timer
 * translation with zero times and tolerance. populate selects a loaded action's timer name, and
 * clearFields reloads the names from MTHighLevel.getTimerNames. Both wrap their combo changes
 * between adjustLock(false) and adjustLock(true), with the second call in a finally block.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransTimerAction;
import com.selrimex.mt.jni.TTransTimerAction.TTransTimerType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.VarOrNumber.Type;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class TimerPanel extends KeyStrokeAction {
	private JLabel nameLabel = null;
	private JComboBox<String> nameCombo = null;

	@Override
	protected final void buildComponents() {
		setLayout(new VerticalStackLayout(3, true, true));
		// The label is created only once; the combo is likewise created lazily by getNameCombo.
		if (nameLabel == null) {
			nameLabel = new JLabel();
			nameLabel.setText("Timer name:");
		}
		add(nameLabel);
		add(getNameCombo());
		SwingUtils.setFixedHeightValue(getNameCombo(), PanelMetrics.FIELD_HEIGHT);
		// Every call to buildComponents attaches another listener to the same combo.
		getNameCombo().addActionListener(new TimerPanelListener(this));
	}

	@Override
	public final void refreshTranslation() {
		// make sure we can modify this track:
		if (TranslatorController.getInstance().isUnlocked() == false) {
			return;
		}
		TranslatorSelection track = TranslatorSelection.getInstance();
		if (track.hasTranslatorIndex()) {
			try {
				Constants.logInfo(getClass(), "Create Timer Translation ");
				// The editor text is read first so a typed name counts before it becomes the
				// selection; the cast assumes the editor component is a JTextField.
				String timerName = ((JTextField) getNameCombo().getEditor().getEditorComponent()).getText();
				if (timerName == null) {
					// The selected item is used only when the editor text is null.
					timerName = (String) getNameCombo().getSelectedItem();
				}
				// An empty name shows an error and creates nothing.
				if (timerName == null || timerName.length() == 0) {
					status.showError("please enter or select a timer name");
					return;
				}
				// Tolerance and both times are all the number 0, and the type passed is
				// tttTrigger.
				VarOrNumber tolerance = new VarOrNumber(Type.vonNumber, 0);
				VarOrNumber time0 = new VarOrNumber(Type.vonNumber, 0);
				VarOrNumber time1 = new VarOrNumber(Type.vonNumber, 0);
				MTHighLevel.createTimerTranslation(track.getPresetIndex(), track.getTranslatorIndex(), timerName, TTransTimerType.tttTrigger, time0, time1, tolerance);
				TranslatorController.getInstance().setEnabled(true);
				status.notifyUpdated();
			} catch (Exception ex) {
				status.showError("error updating timer action");
			}
		}
	}

	@Override
	protected final void populate(Object obj) {
		TranslatorController.getInstance().adjustLock(false);
		try {
			TTransTimerAction action = (TTransTimerAction) obj;
			String timerName = action.getName();
			getNameCombo().setSelectedItem(timerName);
		} finally {
			// Runs even if the cast or selection throws, so the lock is always restored.
			TranslatorController.getInstance().adjustLock(true);
		}
	}

	@Override
	public final void clearFields() {
		TranslatorController.getInstance().adjustLock(false);
		try {
			String[] names = MTHighLevel.getTimerNames();
			// The new DefaultComboBoxModel selects the first name when the array is not empty.
			getNameCombo().setModel(new DefaultComboBoxModel<String>(names));
		} finally {
			TranslatorController.getInstance().adjustLock(true);
		}
	}

	private JComboBox<String> getNameCombo() {
		if (nameCombo == null) {
			nameCombo = new JComboBox<String>();
			// Editable so the user can type a timer name that is not yet in the list.
			nameCombo.setEditable(true);
			nameCombo.setUI(new UpdatingComboboxUI());
			nameCombo.setMaximumRowCount(20);
		}
		return nameCombo;
	}
}
