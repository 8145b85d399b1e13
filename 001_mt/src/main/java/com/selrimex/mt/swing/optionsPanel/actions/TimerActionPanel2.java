/*
 * Edits a timer action for the selected translator: it either sets a named timer with initial
 * delay, repeat delay and repeat count, or kills a timer by name. buildContent creates radio
 * buttons and editable combo boxes that all report to actionPerformed. Any change runs saveTimer,
 * which checks the inputs, turns them into VarOrNumber values and sends them through
 * TTransTimerAction.setTimerAction; updateVisibility then hides the fields the chosen mode does
 * not use. applyValue loads an existing timer and refresh restores the defaults; both disable
 * EditorStateManager updates while they set controls, so any saveTimer call in that time returns
 * at its first check. The Start and Stop buttons call TTransTimerAction.executeTimer to test the
 * current translator's timer.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTimerAction;
import com.selrimex.mt.jni.TTransTimerAction.TTransTimerType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.jni.VarOrNumber.Type;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** 
 *Action  Panel for Timer 
 */

public final class TimerActionPanel2 extends ActionPanel implements ActionListener {

    /**
     * Timer name selector with a plain model, filled by TimerActionPanel.loadTimerNames in
     * applyValue and refresh.
     */
    private JComboBox nameBox = null;

    /**
     * These use VariableComboBoxModel; their text is parsed by VarOrNumber and may be a number or
     * a variable.
     */
    private JComboBox initialDelayBox, repeatDelayBox, repeatCountBox;

    /**
     * Mode group: Once, Multiple and Infinitely map in saveTimer to repeat 1, the parsed count and
     * 0.
     */
    private JRadioButton onceButton, infinitelyButton, multipleButton;

    /**
     * Selecting Kill leaves only the activation row and the name row visible.
     */
    private JRadioButton activateButton, killButton;

    public TimerActionPanel2() {
        super(false);
    }

    @Override
    public final TTransType getType() {
        return TTransType.ttTimer;
    }

    @Override
    protected final void buildContent() {
        // vertical layout
        this.setLayout(new VerticalVariableLayout(3, true, false));


        // The test buttons are created first but added to testPanel at the end of the layout.
        startButton = new JButton("Start");
        startButton.addActionListener(this);

        stopButton = new JButton("Stop");
        stopButton.addActionListener(this);

        // activate or kill
        ButtonGroup activationButtonGroup = new ButtonGroup();
        {
            JPanel panel = SwingUtils.createStackPanel();

            activateButton = createRadioButton("Activate Timer", true, activationButtonGroup, true, false);
            SwingUtils.setFixedHeight(activateButton, LayoutMetrics.rowHeight);
            panel.add(activateButton, "variable");

            panel.add(Box.createHorizontalStrut(6));

            killButton = createRadioButton("Kill Timer", false, activationButtonGroup, false, true);

            SwingUtils.setFixedHeight(killButton, LayoutMetrics.rowHeight);
            panel.add(killButton, "variable");
            this.add(panel);
        }

        this.add(Box.createVerticalStrut(5));

        {
            JPanel panel = SwingUtils.createStackPanel();

            JLabel tmp;
            // The name label and box share a fixed row height so this row lines up with the radio
            // rows.
            SwingUtils.setFixedHeight(tmp = createLabel("Timer name:"), LayoutMetrics.rowHeight);
            panel.add(tmp, "variable");
            nameBox = createComboBox(null, false);
            SwingUtils.setFixedHeight(nameBox, LayoutMetrics.rowHeight);
            panel.add(nameBox, "variable");

            SwingUtils.setFixedHeight((Component) panel, LayoutMetrics.rowHeight);

            this.add(panel);
        }

        this.add(Box.createVerticalStrut(5));

        ButtonGroup buttonGroup = new ButtonGroup();

        modePanel = SwingUtils.createStackPanel();

        onceButton = createRadioButton("Once", true, buttonGroup, true, false);
        modePanel.add(onceButton);
        modePanel.add(Box.createHorizontalStrut(4));
        multipleButton = createRadioButton("Multiple Times", false, buttonGroup, true, true);
        modePanel.add(multipleButton);

        modePanel.add(Box.createHorizontalStrut(4));
        infinitelyButton = createRadioButton("Infinitely", false, buttonGroup, false, true);
        modePanel.add(infinitelyButton);

        SwingUtils.setFixedHeight((Component) modePanel, LayoutMetrics.rowHeight);
        this.add(modePanel);

        JLabel repeatCountLabel, initialDelayLabel, repeatDelayLabel;

        // repeat count
        {
            repeatCountPanel = SwingUtils.createStackPanel();

            repeatCountLabel = createLabel("Repeat Count:");
            repeatCountPanel.add(repeatCountLabel, "variable");
            // Only the repeat count, initial delay and repeat delay boxes get
            // VariableComboBoxModel and a default value.
            repeatCountBox = createComboBox(defaultRepeatCount, true);
            repeatCountPanel.add(repeatCountBox, "variable");

            this.add(repeatCountPanel);
        }

        // initial delay
        {
            initialDelayPanel = SwingUtils.createStackPanel();

            initialDelayLabel = createLabel("Inital Delay (ms):");
            initialDelayPanel.add(initialDelayLabel, "variable");
            initialDelayBox = createComboBox(defaultInitialDelay, true);
            initialDelayPanel.add(initialDelayBox, "variable");

            this.add(initialDelayPanel);
        }

        // repeat delay
        {
            repeatDelayPanel = SwingUtils.createStackPanel();

            repeatDelayLabel = createLabel("Repeat Delay (ms):");
            repeatDelayPanel.add(repeatDelayLabel, "variable");
            repeatDelayBox = createComboBox(defaultRepeatDelay, true);
            repeatDelayPanel.add(repeatDelayBox, "variable");

            this.add(repeatDelayPanel);
        }

        this.add(Box.createVerticalStrut(8));

        // adjust width of labels
        {
            // All three labels get the widest preferred width, e.g. 80, 95 and 100 give 100 for
            // each, so the three boxes start at the same x. The same size is set as the maximum so
            // the labels cannot stretch.
            Dimension combinedSize = new Dimension(0, LayoutMetrics.rowHeight);
            combinedSize.width = Math
                    .max(repeatCountLabel.getPreferredSize().width, initialDelayLabel.getPreferredSize().width);
            combinedSize.width = Math.max(combinedSize.width, repeatDelayLabel.getPreferredSize().width);
            repeatCountLabel.setPreferredSize(combinedSize);
            initialDelayLabel.setPreferredSize(combinedSize);
            repeatDelayLabel.setPreferredSize(combinedSize);
            repeatCountLabel.setMaximumSize(combinedSize);
            initialDelayLabel.setMaximumSize(combinedSize);
            repeatDelayLabel.setMaximumSize(combinedSize);

            SwingUtils.setFixedHeight(repeatCountBox, LayoutMetrics.rowHeight);
            SwingUtils.setFixedHeight(initialDelayBox, LayoutMetrics.rowHeight);
            SwingUtils.setFixedHeight(repeatDelayBox, LayoutMetrics.rowHeight);
        }

        testPanel = SwingUtils.createStackPanel();

        testPanel.add(createLabel("Test:"));
        testPanel.add(startButton);
        testPanel.add(stopButton);

        this.add(testPanel);

        // Matches the default Activate and Once selection, which hides the repeat delay and repeat
        // count rows.
        updateVisibility();
    }

    /**
     * Handles the test buttons and changes of the other input controls.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == startButton) {
            TranslatorSelection sel = TranslatorSelection.getInstance();
            if (sel.hasTranslatorIndex()) {
                try {
                    // Start and Stop differ only in the last argument, false or true. A native
                    // failure is shown and handling stops.
                    TTransTimerAction.executeTimer(sel.getPresetIndex(), sel.getTranslatorIndex(), false, false);
                } catch (Exception ex) {
                    parentPanel.showError(ex.getLocalizedMessage());
                    return;
                }
            }
        }
        else if (e.getSource() == stopButton) {
            TranslatorSelection sel = TranslatorSelection.getInstance();
            if (sel.hasTranslatorIndex()) {
                try {
                    TTransTimerAction.executeTimer(sel.getPresetIndex(), sel.getTranslatorIndex(), false, true);
                } catch (Exception ex) {
                    parentPanel.showError(ex.getLocalizedMessage());
                    return;
                }
            }
        }
        else {
            // any other control
            saveTimer(false);
            updateVisibility();
        }
    }

    /**
     * Once shows only the initial delay; Multiple shows the initial delay, repeat delay and count;
     * Infinitely shows both delays; Kill also hides the mode and test rows.
     */
    private void updateVisibility() {
        boolean once = onceButton.isSelected();
        boolean multiple = multipleButton.isSelected();
        boolean kill = killButton.isSelected();

        initialDelayPanel.setVisible(!kill);
        repeatDelayPanel.setVisible(!once && !kill);
        repeatCountPanel.setVisible(multiple && !kill);
        modePanel.setVisible(!kill);
        testPanel.setVisible(!kill);
    }
    
    /**
     * These are assigned in buildContent, which must run before updateVisibility, saveTimer or
     * refresh.
     */
    private JPanel initialDelayPanel, repeatDelayPanel, repeatCountPanel, modePanel, testPanel;

    private JButton startButton, stopButton;

    /**
     * Static defaults shared by all instances, used when the boxes are built and again by refresh.
     */
    private static String defaultInitialDelay = "1000", defaultRepeatDelay = "1000", defaultRepeatCount = "2";

    @Override
    public final void apply() {
        saveTimer(false);
    }

    /**
     * With dryRun true, the native call, markChanged and the name reset are skipped, but resetAll
     * still runs. Returns silently when updates are disabled or no translator is selected. Any
     * exception, including the empty-name check and VarOrNumber parse failures, is reported
     * through showError.
     */
    private void saveTimer(boolean dryRun) {

        if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
            return;
        }

        TranslatorSelection sel = TranslatorSelection.getInstance();
        if (!sel.hasTranslatorIndex()) {
            return;
        }

        String timerName;
        VarOrNumber repeat, initialDelay, repDelay;

        try {

            timerName = (String) nameBox.getSelectedItem();
            if (timerName == null || timerName.length() == 0) {
                throw new IllegalArgumentException("timer must have a name");
            }

            if (onceButton.isSelected()) {
                // Once is stored as repeat count 1 and Infinitely as 0. applyValue decodes the
                // same values back: 1 means Once, and 0 or less means Infinitely.
                repeat = new VarOrNumber(VarOrNumber.Type.vonNumber, 1);
            }
            else if (multipleButton.isSelected()) {
                String repeatCount = (String) repeatCountBox.getSelectedItem();

                repeat = new VarOrNumber(repeatCount, "repeat count");
                // Only a numeric count is range-checked, so "0" is rejected while a variable
                // passes.
                if (repeat.getType() == VarOrNumber.Type.vonNumber && repeat.getNumberOrIndex() <= 0) {
                    parentPanel.showError("repeat count: must be greater than zero");
                    return;
                }
            }
            else {
                // inifinitely
                repeat = new VarOrNumber(VarOrNumber.Type.vonNumber, 0);
            }

            String initial = (initialDelayBox.getSelectedItem()).toString();
            initialDelay = new VarOrNumber(initial, "initial delay");
            // A numeric 0 passes; only negative numbers are rejected.
            if (initialDelay.getType() == VarOrNumber.Type.vonNumber && initialDelay.getNumberOrIndex() < 0) {
                parentPanel.showError("initial delay: must be greater than zero");
                return;
            }

            if (onceButton.isSelected()) {
                // Once always sends a repeat delay of 1 and ignores the hidden box.
                repDelay = new VarOrNumber(VarOrNumber.Type.vonNumber, 1);
            }
            else {
                String delayString = (repeatDelayBox.getSelectedItem()).toString();
                repDelay = new VarOrNumber(delayString, "repeat delay");

                if (repDelay.getType() == VarOrNumber.Type.vonNumber) {
                    // A numeric delay of 0 is rejected for Infinitely but accepted for Multiple.
                    if (infinitelyButton.isSelected() && repDelay.getNumberOrIndex() <= 0) {
                        parentPanel.showError("repeat delay: must be 1 or greater");
                        return;
                    }
                    else if (multipleButton.isSelected() && repDelay.getNumberOrIndex() < 0) {
                        parentPanel.showError("repeat delay: must be 0 or greater");
                        return;
                    }
                }
            }

            // With Kill selected, the hidden mode and delay fields are still parsed, checked and
            // sent along.
            TTransTimerAction.TTransTimerType type = killButton.isSelected()
                    ? TTransTimerAction.TTransTimerType.tttKill : TTransTimerAction.TTransTimerType.tttSet;

            if (!dryRun) {
                Constants.logInfo(getClass(), "CreateTimer: " + "Name : " + timerName + " Timer type: " + type
                        + " InitialDelay(" + initialDelay.getType() + "): " + initialDelay.getNumberOrIndex()
                        + " RepetitionsDelay (" + repDelay.getType() + "): " + repDelay.getNumberOrIndex()
                        + " Repetitions(" + repeat.getType() + "): " + repeat.getNumberOrIndex());

                TTransTimerAction.setTimerAction(sel.getPresetIndex(), sel.getTranslatorIndex(), timerName, type,
                                initialDelay, repDelay, repeat);

                EditorStateManager.getInstance().markChanged();
                // Each real save also resets the timer names that TimerActionPanel keeps.
                TimerActionPanel.resetTimerNames();
            }

            // Runs after dry runs as well as real saves.
            parentPanel.resetAll();

        } catch (Exception ex) {
            parentPanel.showError(ex.getLocalizedMessage());
        }
    }

    @Override
    protected final void applyValue(Object nativeValue) {
        // The finally block turns updates back on even if the cast or the name loading throws.
        EditorStateManager.getInstance().setUpdatesEnabled(false);
        try {
        	TTransTimerAction timer = (TTransTimerAction) nativeValue;

	        // The names are loaded first, so the timer's name can be selected in the list.
	        TimerActionPanel.loadTimerNames(nameBox);
	
	        String timerName = timer.getName();
	        nameBox.setSelectedItem(timerName);
	
	        TTransTimerAction.TTransTimerType type = timer.getType();

			if (type == TTransTimerAction.TTransTimerType.tttSet) {
				activateButton.setSelected(true);
	
				boolean once = false;
				boolean multiple = false;
				boolean inifinitely = false;
				VarOrNumber repeat = timer.getRepetitions();
				int rep;
				
				// rep is assigned only for a numeric value, because the check short-circuits. A
				// variable or a number above 1 selects Multiple, e.g. 3; 0 or below selects
				// Infinitely; exactly 1 selects Once.
				if (!repeat.isNumber() || (rep = repeat.getNumber()) > 1) {
					multiple = true;
				}
				else if (rep <= 0) {
					inifinitely = true;
				}
				else {
					once = true;
				}

				if (inifinitely) {
					infinitelyButton.setSelected(true);
				}
				else if (multiple) {
					multipleButton.setSelected(true);
				}
				else if (once) {
					onceButton.setSelected(true);
				}
				
				// The stored strings go into all three boxes, even where the chosen mode hides
				// some of them.
				initialDelayBox.setSelectedItem(timer.getInitialDelayStr());
				repeatDelayBox.setSelectedItem(timer.getDelayStr());
				repeatCountBox.setSelectedItem(timer.getRepetitionStr());
			}
			else if (type == TTransTimerAction.TTransTimerType.tttKill) {
				// A kill timer changes only the activation choice; the other controls keep their
				// previous values.
				killButton.setSelected(true);
			}

	        saveTimer(true); // validate without saving

	        updateVisibility();
        }
        finally {
            EditorStateManager.getInstance().setUpdatesEnabled(true);
        }
    }

    @Override
    public final void refresh() {
        // Restores the defaults: Activate, Once, delays 1000 and 1000, count 2. Updates are
        // disabled so these changes are not saved.
        EditorStateManager.getInstance().setUpdatesEnabled(false);
        try {
            TimerActionPanel.loadTimerNames(nameBox);
            initialDelayBox.setSelectedItem(defaultInitialDelay);
            repeatDelayBox.setSelectedItem(defaultRepeatDelay);
            repeatCountBox.setSelectedItem(defaultRepeatCount);

            onceButton.setSelected(true);
            activateButton.setSelected(true);
            updateVisibility();
        }
        finally {
	        EditorStateManager.getInstance().setUpdatesEnabled(true);
        }
    }

    /**
     * The editable flag only picks the model, VariableComboBoxModel or plain; every box is made
     * editable either way. Height is fixed at rowHeight and width is unbounded. Each box reports
     * to actionPerformed, so a new selection or committed edit saves the timer.
     */
    private JComboBox createComboBox(Object defaultValue, boolean editable) {
        JComboBox result;

        if (editable) {
            result = new JComboBox(new VariableComboBoxModel());
        }
        else {
            result = new JComboBox();
        }
        result.setEditable(true);
        if (defaultValue != null) {
            result.setSelectedItem(defaultValue);
        }
        result.setUI(new UpdatingComboboxUI());
        result.setPreferredSize(new Dimension(result.getPreferredSize().width, LayoutMetrics.rowHeight));
        result.setMinimumSize(new Dimension(1, LayoutMetrics.rowHeight));
        result.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));

        result.addActionListener(this);
        result.setMaximumRowCount(20);
        return result;
    }

    private JRadioButton createRadioButton(String title, boolean selected, ButtonGroup group, boolean cutLeft,
            boolean cutRight) {
        JRadioButton result = new JRadioButton(title, selected);
        // A cut side drops its 3-pixel padding, e.g. cutLeft gives the border (3, 0, 3, 3), so the
        // outer buttons sit flush with the row edges.
        result.setBorder(BorderFactory.createEmptyBorder(3, (cutLeft) ? 0 : 3, 3, (cutRight) ? 0 : 3));
        group.add(result);
        result.addActionListener(this);

        return result;
    }

    private static JLabel createLabel(String title) {
        JLabel result = new JLabel(title);
        // A small minimum lets the stack layout shrink the label when space is short.
        result.setMinimumSize(new Dimension(10, 1));
        return result;
    }
}
