/*
 * Edits a timer translation for the selected track and preset, with an activate-or-kill choice, a
 * timer name, a once, multiple or infinite repeat mode, and delay and count fields. Every combo
 * box and radio button reports to actionPerformed, which rebuilds the translation through
 * applyTimer and then shows or hides rows through updateVisibility. applyTimer turns the field
 * texts into VarOrNumber values, range-checks literal numbers and, unless it is a dry run, passes
 * them to MTHighLevel.createTimerTranslation. populate and clearFields refill the controls between
 * adjustLock(false) and adjustLock(true), and applyTimer does nothing while TranslatorController
 * reports it is not unlocked. The Start and Stop buttons call MTHighLevel.executeTimer on the
 * current selection.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransTimerAction;
import com.selrimex.mt.jni.TTransTimerAction.TTransTimerType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.VarOrNumber.Type;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.PanelFactory;
import com.selrimex.mt.swing.optionsPanel.PanelMetrics;
import com.selrimex.mt.swing.toolbar.SwingUtils;
import com.selrimex.mt.swing.toolbar.VariableNameComboModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel is the ActionListener of its buttons, radio buttons and combo boxes, so one
 * actionPerformed handles every control.
 */
final public class TimerActionPanel extends KeyStrokeAction implements ActionListener {
	private JComboBox timerNameCombo = null;
	private JComboBox initialDelayCombo = null;
	private JComboBox repeatDelayCombo = null;
	private JComboBox repeatCountCombo = null;
	/**
	 * Holds Once, Multiple Times and Infinitely so that one repeat mode is selected at a time;
	 * applyTimer picks the repetition value from whichever is selected.
	 */
	private ButtonGroup repeatModeGroup = new ButtonGroup();
	private JRadioButton onceButton = null;
	private JRadioButton infinitelyButton = null;
	private JRadioButton multipleButton = null;
	private JRadioButton activateButton = null;
	private JRadioButton killButton = null;
	private JPanel repeatModePanel;
	/**
	 * Holds Activate Timer and Kill Timer; selecting Kill hides every row except the type and name
	 * rows.
	 */
	private ButtonGroup timerTypeGroup = new ButtonGroup();
	private JPanel repeatCountPanel;
	private JPanel initialDelayPanel;
	private JPanel repeatDelayPanel;
	private JPanel testPanel;
	private JButton startButton = null;
	private JButton stopButton = null;
	/**
	 * These defaults are strings because the editable combos hold text that VarOrNumber parses;
	 * they are set at build time and again by clearFields.
	 */
	private static String defaultInitialDelay = "1000";
	private static String defaultRepeatDelay = "1000";
	private static String defaultRepeatCount = "2";
	
	@Override
	protected final void buildComponents() {
		setLayout(new VerticalStackLayout(3, true, false));

		startButton = new JButton("Start");
		startButton.addActionListener(this);
		stopButton = new JButton("Stop");
		stopButton.addActionListener(this);
		JPanel type_panel = PanelFactory.createVerticalPanel();
		// Activate gets left padding 0 and right padding 3, Kill gets left 3 and right 0, so the
		// pair sits flush with both panel edges.
		activateButton = createRadioButton("Activate Timer", true, timerTypeGroup, true, false);
		PanelFactory.setFixedHeight(activateButton, PanelMetrics.ROW_HEIGHT);
		type_panel.add(activateButton, "variable");
		type_panel.add(Box.createHorizontalStrut(6));
		killButton = createRadioButton("Kill Timer", false, timerTypeGroup, false, true);
		PanelFactory.setFixedHeight(killButton, PanelMetrics.ROW_HEIGHT);
		type_panel.add(killButton, "variable");
		add(type_panel);
		add(Box.createVerticalStrut(5));

		JPanel timerNamePanel = PanelFactory.createVerticalPanel();
		JLabel label = createLabel("Timer name:");
		PanelFactory.setFixedHeight(label, PanelMetrics.ROW_HEIGHT);
		timerNamePanel.add(label, "variable");
	
		// The name combo starts with a plain model and no text; populate and clearFields replace
		// its model with the names from MTHighLevel.getTimerNames().
		timerNameCombo = createTimerCombo(null, false);
		PanelFactory.setFixedHeight(timerNameCombo, PanelMetrics.ROW_HEIGHT);
		timerNamePanel.add(timerNameCombo, "variable");
		SwingUtils.setFixedHeightValue(timerNamePanel, PanelMetrics.ROW_HEIGHT);
		add(timerNamePanel);
		add(Box.createVerticalStrut(5));

		repeatModePanel = PanelFactory.createVerticalPanel();
		onceButton = createRadioButton("Once", true, repeatModeGroup, true, false);
		repeatModePanel.add(onceButton);
		repeatModePanel.add(Box.createHorizontalStrut(4));
		// The middle mode button gets no side padding, and the 4-pixel struts keep the three modes
		// apart.
		multipleButton = createRadioButton("Multiple Times", false, repeatModeGroup, true, true);
		repeatModePanel.add(multipleButton);
		repeatModePanel.add(Box.createHorizontalStrut(4));
		infinitelyButton = createRadioButton("Infinitely", false, repeatModeGroup, false, true);
		repeatModePanel.add(infinitelyButton);
		SwingUtils.setFixedHeightValue(repeatModePanel, PanelMetrics.ROW_HEIGHT);
		add(repeatModePanel);
		repeatCountPanel = PanelFactory.createVerticalPanel();
		JLabel label_repeat = createLabel("Repeat Count:");
		repeatCountPanel.add(label_repeat, "variable");
		// The three numeric combos use VariableNameComboModel and start with the default texts.
		repeatCountCombo = createTimerCombo(defaultRepeatCount, true);
		repeatCountPanel.add(repeatCountCombo, "variable");
		add(repeatCountPanel);		
		
		initialDelayPanel = PanelFactory.createVerticalPanel();
		JLabel label_initialDelay = createLabel("Inital Delay (ms):");
		initialDelayPanel.add(label_initialDelay, "variable");
		initialDelayCombo = createTimerCombo(defaultInitialDelay, true);
		initialDelayPanel.add(initialDelayCombo, "variable");
		add(initialDelayPanel);

		repeatDelayPanel = PanelFactory.createVerticalPanel();
		JLabel label_repeat_delay = createLabel("Repeat Delay (ms):");
		repeatDelayPanel.add(label_repeat_delay, "variable");
		repeatDelayCombo = createTimerCombo(defaultRepeatDelay, true);
		repeatDelayPanel.add(repeatDelayCombo, "variable");
		add(repeatDelayPanel);
		
		add(Box.createVerticalStrut(8));
		// The three field labels get one shared width, the widest of their preferred widths, plus
		// the row height, so their combos line up in one column; labels 80, 95 and 110 pixels wide
		// all become 110.
		Dimension dim = new Dimension(0, PanelMetrics.ROW_HEIGHT);
		dim.width = Math.max(label_repeat.getPreferredSize().width, label_initialDelay.getPreferredSize().width);
		dim.width = Math.max(dim.width, label_repeat_delay.getPreferredSize().width); 
		label_repeat.setPreferredSize(dim);
		label_initialDelay.setPreferredSize(dim);
		label_repeat_delay.setPreferredSize(dim);
		label_repeat.setMaximumSize(dim);
		label_initialDelay.setMaximumSize(dim);
		label_repeat_delay.setMaximumSize(dim);
		PanelFactory.setFixedHeight(repeatCountCombo, PanelMetrics.ROW_HEIGHT);
		PanelFactory.setFixedHeight(initialDelayCombo, PanelMetrics.ROW_HEIGHT);
		PanelFactory.setFixedHeight(repeatDelayCombo, PanelMetrics.ROW_HEIGHT);
			
		testPanel = PanelFactory.createVerticalPanel();
		testPanel.add(createLabel("Test:"));
		testPanel.add(startButton);
		testPanel.add(stopButton);
		add(testPanel);
		
		// Row visibility starts from the default Activate and Once selections, so the repeat delay
		// and repeat count rows begin hidden.
		updateVisibility();
		
	}
	
	/**
	 * Start and Stop call executeTimer for the selected track and preset, differing only in the
	 * last argument (false for Start, true for Stop). Any other source is a combo or radio button,
	 * and that change writes the new translation.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == startButton) {
			TrackSelection sel = TrackSelection.getInstance();
			if (sel.isValid()) {
				try {
				MTHighLevel.executeTimer( sel.getTrackIndex(), sel.getPresetIndex(), false, false);
				} catch (Exception ex) {
					CancelCaptureListener.showError(ex.getLocalizedMessage());
				}
		    }
		} else if (e.getSource() == stopButton) {	
			TrackSelection sel = TrackSelection.getInstance();
			if (sel.isValid()) {
				MTHighLevel.executeTimer( sel.getTrackIndex(), sel.getPresetIndex(), false, true);
			}

		} else {
			// The translation is written for the newly selected mode first, then rows are shown or
			// hidden to match it.
			applyTimer(false);
			updateVisibility();
		}
	}
	
	/**
	 * With Kill selected, only the type and name rows stay visible. Otherwise the initial delay
	 * row always shows, the repeat delay row shows for Multiple and Infinitely, and the repeat
	 * count row shows only for Multiple; for example, Infinitely shows both delay rows and hides
	 * the count.
	 */
	private void updateVisibility() {
		boolean once = onceButton.isSelected();
		boolean multiple = multipleButton.isSelected();
		boolean kill = killButton.isSelected();
		initialDelayPanel.setVisible(!kill);
		repeatDelayPanel.setVisible(!once && !kill);
		repeatCountPanel.setVisible(multiple && !kill);
		repeatModePanel.setVisible(!kill);
		testPanel.setVisible(!kill);
	}
	
	@Override
	public final void refreshTranslation() { 
		// This call is not a dry run, so the translation is actually sent.
		applyTimer(false);
		
	}
	
	/**
	 * With dryRun true, every parse and range check still runs and a success clears the error, but
	 * nothing is logged or sent. Each failed range check shows an error and returns. An exception
	 * from parsing or from the native call is caught and its message shown. The method does
	 * nothing without an unlocked controller and a valid track selection.
	 */
	private void applyTimer(boolean dryRun) {
		if (!TranslatorController.getInstance().isUnlocked())
			return;
		TrackSelection sel = TrackSelection.getInstance();
		if (sel.isValid()) {
			try {

				// A null or empty name throws, and the catch below turns that into a shown error.
				String name = (String) timerNameCombo.getSelectedItem();
				if (name == null || name.length() == 0) 
					throw new IllegalArgumentException("timer must have a name");

				VarOrNumber repetition;
				// Once maps to 1 repetition, Multiple to the parsed repeat count, and Infinitely
				// to 0.
				if (onceButton.isSelected()) {
					repetition = new VarOrNumber(Type.vonNumber, 1);
				} else if (multipleButton.isSelected()) {
					String input = (String) repeatCountCombo.getSelectedItem();	
					repetition = new VarOrNumber(input, "repeat count");
					// Only literal numbers are range-checked, and any other VarOrNumber type
					// passes through. A count of 0 is refused here because 0 is the value that
					// stands for Infinitely.
					if (repetition.getType() == Type.vonNumber && repetition.getNumberOrIndex() <= 0) {
						CancelCaptureListener.showError("repeat count: must be greater than zero");
						return;
					}
				} else {
					repetition = new VarOrNumber(Type.vonNumber, 0);
				}
				
				
				String delay_str = initialDelayCombo.getSelectedItem().toString();
				VarOrNumber initialDelay = new VarOrNumber(delay_str, "initial delay");
				// Unlike the repeat delay, an initial delay of 0 is accepted; only negative
				// numbers are refused.
				if (initialDelay.getType() == Type.vonNumber && initialDelay.getNumberOrIndex() < 0)  {
					CancelCaptureListener.showError("initial delay: must be greater than zero");
					return;
				}
				
				
				VarOrNumber delay;
				// The repeat delay field is read only for a repeating timer. Once always sends a
				// fixed delay of 1, whatever the hidden field holds.
				if (!onceButton.isSelected()) {
					delay_str = repeatDelayCombo.getSelectedItem().toString();
					delay = new VarOrNumber(delay_str, "repeat delay");
					if (delay.getType() == Type.vonNumber && delay.getNumberOrIndex() <= 0) {
						CancelCaptureListener.showError("repeat delay: must be 1 or more");
						return;
					}
				} else
					delay = new VarOrNumber(Type.vonNumber, 1);
				
				// Kill still passes the parsed delays and repetition; only the timer type differs.
				TTransTimerType ttt;
				if (killButton.isSelected())
					ttt = TTransTimerType.tttKill;
				else
					ttt = TTransTimerType.tttSet;
					
				
				// A dry run skips the log line, the native call and re-enabling the controller,
				// but still clears any earlier error at the end.
				if (!dryRun) {
					AppEnvironment.logInfo(getClass(), "CreateTimer: Name : " + name + " Timer type: " + ttt 
							+ " InitialDelay(" + initialDelay.getType() + "): " + initialDelay.getNumberOrIndex()
							+ " RepetitionsDelay (" + delay.getType() + "): " + delay.getNumberOrIndex()
							+ " Repetitions(" + repetition.getType() + "): " + repetition.getNumberOrIndex());
					
					MTHighLevel.createTimerTranslation(sel.getTrackIndex(), sel.getPresetIndex(), name, ttt, initialDelay, delay, repetition);
					TranslatorController.getInstance().setEnabled(true);
				} 
				CancelCaptureListener.clearError();
			} catch (Exception ex) {
				CancelCaptureListener.showError(ex.getLocalizedMessage());
			}
			
		}
	}
	
	/**
	 * Fills the controls from a TTransTimerAction, and the cast throws for any other type. It ends
	 * with a dry-run applyTimer, which validates the loaded values and shows or clears errors
	 * without writing anything, and then with updateVisibility.
	 */
	@Override
	protected final void populate(Object t) {
		TranslatorController.getInstance().adjustLock(false);
		try {
			TTransTimerAction action = (TTransTimerAction) t;
			timerNameCombo.setSelectedItem(action.getName());
			String name = action.getName();
			String[] all_names = MTHighLevel.getTimerNames();
			// Replacing the model drops the earlier selection, so the name is selected again after
			// it. DefaultComboBoxModel accepts a selected item that is not in its list, so a name
			// missing from getTimerNames still shows.
			timerNameCombo.setModel(new DefaultComboBoxModel(all_names));
			timerNameCombo.setSelectedItem(name);
			TTransTimerType type = action.getType();
			if (type == TTransTimerType.tttSet) {
				activateButton.setSelected(true);
				VarOrNumber rep = action.getRepetitions(); 
				boolean single = false;
				boolean infinitely = false;
				// A number of 0 or less selects Infinitely. A variable or a number above 1 selects
				// Multiple. Exactly 1 selects Once.
				if (rep.isNumber() && rep.getNumber() <= 1) {
					if (rep.getNumber() <= 0)
						infinitely = true;
					else
						onceButton.setSelected(true);
				} else 
					single = true;
					
				if (infinitely)
					infinitelyButton.setSelected(true);
				if (single)
					multipleButton.setSelected(true);		
				// The delay and count fields are filled from the action's string forms, even when
				// the chosen mode hides them.
				initialDelayCombo.setSelectedItem(action.getInitialDelayStr());
				repeatDelayCombo.setSelectedItem(action.getDelayStr());
				repeatCountCombo.setSelectedItem(action.getRepetitionStr());
			} else if (type == TTransTimerType.tttKill) {
				// Kill touches only the type button, so the mode, delay and count fields keep
				// whatever they held before.
				killButton.setSelected(true);
			}
			applyTimer(true);
			updateVisibility();
		} finally {
			// The finally block restores the lock even when the cast or a native call throws.
			TranslatorController.getInstance().adjustLock(true);
		}
		
	}
	
	/**
	 * Resets to an Activate, Once timer with the default delays and count. The new
	 * DefaultComboBoxModel selects the first timer name, or nothing if there are no timers.
	 */
	@Override
	public final void clearFields() {
		TranslatorController.getInstance().adjustLock(false);
		try {
			String[] all_names = MTHighLevel.getTimerNames();
			timerNameCombo.setModel(new DefaultComboBoxModel(all_names));
			
			initialDelayCombo.setSelectedItem(defaultInitialDelay);
			repeatDelayCombo.setSelectedItem(defaultRepeatDelay);
			repeatCountCombo.setSelectedItem(defaultRepeatCount);
			onceButton.setSelected(true);
			activateButton.setSelected(true);	
			updateVisibility();
		} finally {
			TranslatorController.getInstance().adjustLock(true);
		}
		
	}
	
	/**
	 * Every combo is made editable; the editable flag only chooses VariableNameComboModel over the
	 * default model. The initial text is set before the custom UI is installed, and the height is
	 * fixed to ROW_HEIGHT. Each combo reports to this panel, so picking or committing a value
	 * triggers applyTimer.
	 */
	private JComboBox createTimerCombo(Object edittext, boolean editable) {
		JComboBox combo;
		if (editable)
			combo = new JComboBox(new VariableNameComboModel());
		else
			combo = new JComboBox();	
		combo.setEditable(true);
		if (edittext != null)
			combo.setSelectedItem(edittext);
		
		combo.setUI(new UpdatingComboboxUI());
		// The preferred width is kept, and only the height is forced to the row height.
		Dimension size = combo.getPreferredSize();
		size.height = PanelMetrics.ROW_HEIGHT;
		combo.setPreferredSize(size);
		combo.setMinimumSize(new Dimension(1, PanelMetrics.ROW_HEIGHT)); // Don't let the combo box force the panel to grow horizontally 
		combo.setMaximumSize(new Dimension(Integer.MAX_VALUE, PanelMetrics.ROW_HEIGHT));
		combo.addActionListener(this);
		combo.setMaximumRowCount(20);
		return combo;
	}

	
	/**
	 * The empty border is 3 pixels at the top and bottom, and 3 on each side unless that side is
	 * aligned, where it is 0. The button joins the group when one is given and reports to this
	 * panel.
	 */
	private JRadioButton createRadioButton(String text, boolean selected,
			ButtonGroup group, boolean alignLeft, boolean alignRight) {
		JRadioButton radioButton = new JRadioButton(text, selected);
		int left = alignLeft ? 0 : 3;
		int right = alignRight ? 0 : 3;
		radioButton.setBorder(BorderFactory.createEmptyBorder(3, left, 3, right));
		if (group != null)
			group.add(radioButton);
		radioButton.addActionListener(this);
		return radioButton;
	}

	/**
	 * The 10-by-1 minimum size lets the layout shrink a label below its text width.
	 */
	private static JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setMinimumSize(new Dimension(10, 1));
		return label;
	}
}
