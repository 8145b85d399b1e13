/*
 * Edits a timer translation through a single editable combo box of timer names. Every action event
 * from the combo calls apply, which reads the typed or selected name and, when editor updates are
 * enabled and a translator is selected, stores a trigger timer action for it. The names are
 * fetched once and cached in static fields shared by every instance; a successful apply marks that
 * cache stale so the next loadTimerNames call fetches again.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTimerAction;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class TimerActionPanel extends ActionPanel implements ActionListener {

	private JComboBox timerNameCombo = null;
	/**
	 * namesLoaded and timerNames form a cache shared by all panels and guarded by the class lock
	 * of the two synchronized static methods.
	 */
	private static boolean namesLoaded = false;
	private static String[] timerNames = null;

	public TimerActionPanel() {
		super(true);
	}

	@Override
	public final TTransType getType() {
		return TTransType.ttTimer;
	}

	@Override
	protected final void buildContent() {
		this.setLayout(new VerticalVariableLayout(3, true, true));
		this.add(new JLabel("Timer name:"));
		timerNameCombo = new JComboBox();
		timerNameCombo.setEditable(true);
		timerNameCombo.setUI(new UpdatingComboboxUI());
		timerNameCombo.setMaximumRowCount(20);
		SwingUtils.setFixedHeight((Component) timerNameCombo, LayoutMetrics.rowHeight);
		timerNameCombo.setMaximumSize(new Dimension(200, LayoutMetrics.rowHeight));
		timerNameCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
		timerNameCombo.addActionListener(this);
		this.add(timerNameCombo, "variable");
	}

	public final void actionPerformed(ActionEvent e) {
		this.apply();
	}
	
	@Override
	public final void apply() {
		if(EditorStateManager.getInstance().isUpdatesEnabled()) {
			TranslatorSelection selection = TranslatorSelection.getInstance();
			if(selection.hasTranslatorIndex()) {
				try {
					Constants.logInfo(this.getClass(), "Create Timer Translation ");
					// The editor text is read first, so a typed name wins over the selected item;
					// the selected item is used only when that text is null.
					String timerName = ((JTextField)timerNameCombo.getEditor().getEditorComponent()).getText();
					if(timerName == null)
						timerName = (String)timerNameCombo.getSelectedItem();
					// An empty name is rejected before anything is written.
					if(timerName == null || timerName.length() == 0) {
						this.parentPanel.showError("please enter or select a timer name");
						return;
					}

					// The timer is stored as a trigger type, with the last three arguments null.
					TTransTimerAction.setTimerAction(selection.getPresetIndex(), selection.getTranslatorIndex(), timerName, TTransTimerAction.TTransTimerType.tttTrigger, null, null, null);
					EditorStateManager.getInstance().markChanged();
					this.parentPanel.resetEditor();
					resetTimerNames();
				} catch (Exception ex) {
					this.parentPanel.showError("error updating timer action");
				}
			}
			
		}
	}

	// Timer names are cached until resetTimerNames() marks them stale.
	static synchronized final void loadTimerNames(JComboBox combo) {
		// Fetches again when the cache is stale or still empty; updates are disabled during the
		// native fetch and re-enabled in finally, and if the fetch throws, namesLoaded stays
		// false.
		if (!namesLoaded || timerNames == null) {
			EditorStateManager.getInstance().setUpdatesEnabled(false);
			try {
				timerNames = TTransTimerAction.getTimerNames();
			} finally {
				EditorStateManager.getInstance().setUpdatesEnabled(true);
			}
			namesLoaded = true;
		}
		// A null combo only fills the cache.
		if(combo != null) {
			combo.setModel(new DefaultComboBoxModel(timerNames));
		}
	}

	static synchronized final void resetTimerNames() {
		// Only marks the cache stale; the names are replaced on the next load.
		namesLoaded = false;
	}
	
	@Override
	protected final void applyValue(Object value) {
		// Updates are disabled before the names are loaded and the action's name selected, and
		// re-enabled in finally; value must be a TTransTimerAction or the cast throws.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		try {
			TTransTimerAction action = (TTransTimerAction)value;
			loadTimerNames(this.timerNameCombo);
			this.timerNameCombo.setSelectedItem(action.getName());
		} finally {
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}
	}

	@Override
	public final void refresh() {
		loadTimerNames(this.timerNameCombo);
	}
}
