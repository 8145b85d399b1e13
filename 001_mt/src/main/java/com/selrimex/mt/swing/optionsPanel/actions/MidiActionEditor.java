/*
 * Edits one simple MIDI action with a fixed stack of rows: channel, (N)RPN parameter MSB/LSB, MPE
 * zone, value 1, value 2 and HUI ping. updateFromAction shows only the rows that the given
 * SimpleType uses, configures their ranges and loads them from an action or from defaults.
 * commitAction reads the rows back, collects validation text and passes everything to
 * TTransMidiAction.createSimpleMIDIAction. Every button, combo box and row reports to
 * actionPerformed, which commits on each user change unless suppressEvents is above zero. Each
 * row's trigger and set-variable state travels through messageFlags, with the same bits decoded on
 * load and encoded on commit.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.ExpandableHyperlink;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.UpdatingComboboxUI;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.models.VariableComboBoxModel;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.optionsPanel.editors.ComposedEditorPanel;
import com.selrimex.mt.swing.settings.SettingKey;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Acts as the shared ActionListener for its own controls and for those built by the row panels
 * through addCheckBox, addRadioButton and addComboBox.
 */
public final class MidiActionEditor extends JPanel implements ActionListener {
	
    
    /**
     * Starts at 1 so that events fired while the constructor fills in default selections are
     * ignored; the constructor's finally block drops it to 0, and updateFromAction raises it
     * around loading. It is a counter rather than a flag so that nested loads do not re-enable
     * events early.
     */
    volatile int suppressEvents = 1; // event handling is blocked while > 0
    private CollapsibleLabel descriptionLabel;
    private ExpandableHyperlink channelRow;
    private ExpandableHyperlink nrpnRow;
    private ExpandableHyperlink value1Row;
    private ExpandableHyperlink value2Row;
    private ValueRowPanel channelField;
    private ValueRowPanel value1Field;
    private ValueRowPanel value2Field;
    private JComboBox paramMsbBox;
    private JComboBox paramLsbBox;
    private JPanel nrpnPanel;
    private HuiPingPanel huiPingPanel;
    private MpeZonePanel mpeZonePanel;
    /**
     * Used by actionPerformed as the type to commit, so it must track the type last passed to
     * updateFromAction or commitAction.
     */
    private TTransMidiAction.SimpleType actionType = TTransMidiAction.SimpleType.NoteOn; // type of currently edited action
    /**
     * Passed back into createSimpleMIDIAction as its first argument on each commit, and returned
     * unchanged when updates are disabled.
     */
    private TTransMidiAction action; // action being edited
    /**
     * Reset to null at the start of each commit and built up by appendMessage; a non-empty value
     * at the end of a commit makes the host show an error instead of marking the editor changed.
     */
    private String validationMessage;
    private ComposedEditorPanel optionsHost; // the options panel (used to show error message)
    private boolean isInput;

    public MidiActionEditor(boolean isInput, ComposedEditorPanel optionsHost) {
    	
        // Rows are added top to bottom in display order; updateFromAction hides the ones the
        // current type does not use instead of removing them.
        super(new VerticalVariableLayout(3, true, true));
        try {
            this.optionsHost = optionsHost;
            this.isInput = isInput;
            
            // Short description label
            this.descriptionLabel = new CollapsibleLabel();
            this.add(this.descriptionLabel);

            // "Channel"
            this.channelField = new ValueRowPanel(this);
            // addRow adds the collapsible header to this panel, and the next lines add the channel
            // field separately right below it; the input and output editors keep separate
            // expanded-state keys.
            this.channelRow = addRow(this, this.channelField, "Channel:",
                    (isInput ? SettingKey.keyMIDIInActionChannelExpanded : SettingKey.keyMIDIOutActionChannelExpanded));

            // data model for channel menu
            String sa[] = new String[16];
            // Builds labels such as "0 - Channel 1" through "15 - Channel 16", so the stored
            // channel is zero-based while the label also shows the one-based number.
            for (int i = 0; i < 16; i++) {
                sa[i] = "" + i + " - Channel " + (i + 1);
            }
            DefaultComboBoxModel channelComboModel = new DefaultComboBoxModel(sa);

            // The channel range is 0 to 15, matching the 16 entries above.
            this.channelField.configure("channel", channelComboModel, isInput, false, 0, 15);
            applyIndent(this.channelField);
            this.add(this.channelField);

            // "NRPN Parameter"
            this.nrpnPanel = SwingUtils.createWrapPanel(3);
            // The same header is later relabelled "RPN Parameter:" for RPN types; nrpnPanel holds
            // the MSB and LSB sub-rows.
            this.nrpnRow = addRow(this, nrpnPanel, "NRPN Parameter:",
                    (isInput ? SettingKey.keyMIDIInActionNRPNExpanded : SettingKey.keyMIDIOutActionNRPNExpanded));

            // "Parameter MSB"
            JPanel ppp;
            ((HorizontalVariableLayout) (ppp = SwingUtils.createSpacedStackPanel(3)).getLayout()).enableHeightConstraint();
            JLabel xlMSB = addLabel(ppp, "Parameter MSB:");
            // Editable combo box with no item list, so the user types a value; commitAction parses
            // it and checks it against 0..127.
            this.paramMsbBox = addComboBox(ppp, true, "0", false);
            addLabel(ppp, "0..127");
            applyIndent(ppp);
            this.nrpnPanel.add(ppp);

            // "Parameter LSB"
            ((HorizontalVariableLayout) (ppp = SwingUtils.createSpacedStackPanel(3)).getLayout()).enableHeightConstraint();
            JLabel xlLSB = addLabel(ppp, "Parameter LSB:");
            this.paramLsbBox = addComboBox(ppp, true, "0", false);
            addLabel(ppp, "0..127");
            applyIndent(ppp);
            this.nrpnPanel.add(ppp);

            this.add(nrpnPanel);

            // fix label width of MSB/LSB sub-rows
            Dimension dimension = xlMSB.getPreferredSize();
            // The LSB label gets the same minimum width as the MSB label (its preferred width plus
            // 3 pixels), so both sub-rows reserve the same label width.
            dimension.width += 3;
            xlMSB.setMinimumSize(dimension);
            xlLSB.setMinimumSize(dimension);

            // "MPE"
            this.mpeZonePanel = new MpeZonePanel(this);
            this.add(mpeZonePanel);

            // "Value 1"
            this.value1Field = new ValueRowPanel(this);
            this.value1Row = addRow(this, this.value1Field, "Value 1",
                    (isInput ? SettingKey.keyMIDIInActionValue1Expanded : SettingKey.keyMIDIOutActionValue1Expanded));
            // Default selection 60, which matches the default value 1 that updateFromAction loads
            // when there is no action.
            this.value1Field.variableCombo.setSelectedItem("60");
            applyIndent(this.value1Field);
            this.add(this.value1Field);

            // "Value 2"
            this.value2Field = new ValueRowPanel(this);
            this.value2Row = addRow(this, this.value2Field, "Value 2",
                    (isInput ? SettingKey.keyMIDIInActionValue2Expanded : SettingKey.keyMIDIOutActionValue2Expanded));
            // Default selection 127, matching the default value 2 loaded when there is no action.
            this.value2Field.variableCombo.setSelectedItem("127");
            applyIndent(this.value2Field);
            this.add(this.value2Field);

            // "HUI Ping"
            this.huiPingPanel = new HuiPingPanel(this);
            this.add(huiPingPanel);
        } finally {
            // enable event handling
            this.suppressEvents = 0;
        }
    }

    /**
     * Creates a collapsible header for childPanel, with a bold font one point smaller than the
     * default, a fixed row height, and its expanded state tied to expandKey. Its events reach
     * actionPerformed, which ignores them. childPanel is not added here; callers add it
     * themselves.
     */
    private ExpandableHyperlink addRow(JComponent panel, JComponent childPanel, String title, SettingKey expandKey) {
        ExpandableHyperlink x = new ExpandableHyperlink(childPanel, title, 1, true);
        Font f = x.getFont();
        x.getHeader().setFont(f.deriveFont(Font.BOLD, f.getSize() - 1));
        x.showHeader();
        x.setStateKey(expandKey);
        SwingUtils.setFixedHeight(x, LayoutMetrics.rowHeight);
        x.addActionListener(this);
        if (panel != null) {
            panel.add(x);
        }
        return x;
    }

    /**
     * Shifts the row 20 pixels to the right so sub-rows sit indented below their header.
     */
    private static void applyIndent(JComponent panel) {
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
    }

    /**
     * Static, so it does not register this editor as a listener; a null panel only creates the
     * label.
     */
    static JLabel addLabel(JComponent panel, String title) {
        JLabel label = new JLabel(title);
        if (panel != null) {
            panel.add(label);
        }
        return label;
    }

    /**
     * Fixed row height with unbounded width; each click reaches actionPerformed, which refreshes
     * enabled states before committing.
     */
    final JCheckBox addCheckBox(JComponent panel, String itemText) {
        JCheckBox checkbox = new JCheckBox(itemText);
        checkbox.setMinimumSize(new Dimension(1, LayoutMetrics.rowHeight));
        checkbox.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));
        checkbox.addActionListener(this);
        if (panel != null) {
            panel.add(checkbox);
        }
        return checkbox;
    }

    /**
     * Joining buttonGroup makes the buttons mutually exclusive; the panels that call this pass one
     * group per button pair.
     */
    final JRadioButton addRadioButton(JComponent panel, String itemText, ButtonGroup buttonGroup) {
        JRadioButton radioButton = new JRadioButton(itemText);
        radioButton.setMaximumSize(new Dimension(Integer.MAX_VALUE, LayoutMetrics.rowHeight));
        buttonGroup.add(radioButton);
        radioButton.addActionListener(this);
        if (panel != null) {
            panel.add(radioButton);
        }
        return radioButton;
    }

    /**
     * Builds a standalone combo box that is not added to any panel: not editable, using the given
     * model, with defaultValue selected, and reporting to the given listener.
     */
    public static JComboBox createComboBox(ActionListener listener, Object defaultValue, ComboBoxModel model) {
        return buildComboBox(null, listener, false, false, defaultValue, false, model);
    }

    /**
     * Uses this editor as the listener and adds the box with the "variable" layout constraint.
     */
    public final JComboBox addComboBox(JComponent panel, boolean editable, Object defaultValue, boolean useVariableModel) {
        return buildComboBox(panel, this, true, editable, defaultValue, useVariableModel, null);
    }

    /**
     * Chooses the model in this order: a new VariableComboBoxModel when useVariableModel is set,
     * otherwise the given model, otherwise an empty default model.
     */
    private static JComboBox buildComboBox(JComponent panel, ActionListener listener, boolean addToLayout, boolean editable, Object defaultValue, boolean useVariableModel, ComboBoxModel model) {
        JComboBox combobox;
        if (useVariableModel) {
            combobox = new JComboBox(new VariableComboBoxModel());
        } else {
            if (model != null) {
                combobox = new JComboBox(model);
            } else {
                combobox = new JComboBox();
            }
        }
        combobox.setEditable(editable);

        if (editable) {
            // Editable boxes get UpdatingComboboxUI in place of the look-and-feel UI.
            combobox.setUI(new UpdatingComboboxUI());
        }

        // a plain non-editable combo box gets the default value as its only item,
        // all others just select it
        if (defaultValue != null) {
            if (editable || useVariableModel || model != null) {
                combobox.setSelectedItem(defaultValue);
            } else {
                combobox.addItem(defaultValue);
                combobox.setSelectedIndex(0);
            }
        }

        // Height is fixed to one row and the maximum width is 60 pixels.
        combobox.setMinimumSize(new Dimension(1, LayoutMetrics.rowHeight));
        combobox.setMaximumSize(new Dimension(60, LayoutMetrics.rowHeight));
        if (listener != null) {
            combobox.addActionListener(listener);
        }
        combobox.setMaximumRowCount(20);
        if (panel != null) {
            if (addToLayout) {
                // With the "variable" constraint and a preferred width of 1, the box asks for no
                // width of its own and takes what the layout gives it.
                panel.add(combobox, "variable");
                combobox.setPreferredSize(new Dimension(1, LayoutMetrics.rowHeight));
            } else {
                panel.add(combobox);
            }
        }
        return combobox;
    }

    /**
     * Upper-cases only the first character, so "velocity" becomes "Velocity"; strings of length 0
     * or 1 go through toUpperCase whole, so "" stays "".
     */
    private static String capitalize(String str) {
        if (str.length() <= 1) {
            return str.toUpperCase();
        } else {
            return str.substring(0, 1).toUpperCase() + str.substring(1);
        }
    }

    /**
     * Loads the editor for newActionType from newAction, or from defaults when newAction is null
     * (channel 0, value 1 = 60, value 2 = 127, HUI ping = 0). The rows are processed in display
     * order and the header summaries are refreshed last.
     */
    public final void updateFromAction(TTransMidiAction newAction, TTransMidiAction.SimpleType newActionType) {
        // Keeps actionPerformed from committing while the combo boxes and buttons are set
        // programmatically; the finally block undoes it even if loading throws.
        this.suppressEvents++;
        try {

            this.actionType = newActionType;

            // description
            if (newActionType.description.length() > 0) {
                this.descriptionLabel.setText(newActionType.description);
                this.descriptionLabel.setVisible(true);
            } else {
                this.descriptionLabel.setVisible(false);
            }

            // get messageFlags of new action
            int messageFlags = (newAction != null ? newAction.getSimpleFlags() : 0);

            // "Channel"
            boolean channelVisible = (newActionType.hasChannel && !newActionType.equals(TTransMidiAction.SimpleType.MPE));
            this.channelRow.setVisible(channelVisible);
            if (channelVisible) {
                // get flags for channel
                boolean channelEnabled = isInput && ((messageFlags & 0x01) != 0);
                boolean channelSetVariable = isInput && ((messageFlags & 0x02) != 0);
                // load
                this.channelField.loadValue((newAction != null ? newAction.getSimpleChannel() : new VarOrNumber(false, 0)),
                        channelEnabled,
                        channelSetVariable,
                        false,
                        channelSetVariable && (newAction != null) ? newAction.getSimpleChannelSetVar() : null);
            }

            // parameter MSB/LSB
            this.nrpnRow.setVisible(newActionType.isRPNorNRPN());
            if (newActionType.isRPNorNRPN()) {
                // RPN and NRPN share this row; only the header text differs.
                this.nrpnRow.setText((newActionType.isRPN ? "RPN Parameter:" : "NRPN Parameter:"));
                if (newAction != null) {
                    // Without an action the MSB and LSB boxes keep whatever they last held.
                    this.paramMsbBox.setSelectedItem(newAction.getSimpleParamMSB());
                    this.paramLsbBox.setSelectedItem(newAction.getSimpleParamLSB());
                }
            }

            // MPE
            this.mpeZonePanel.setVisible(newActionType.equals(TTransMidiAction.SimpleType.MPE));
            if (newActionType.equals(TTransMidiAction.SimpleType.MPE)) {
                this.mpeZonePanel.setValue((newAction != null ? newAction.getSimpleChannel() : new VarOrNumber(false, 0)));
            }

            // "Value 1"
            boolean value1Visible = (newActionType.hasValue1 && !newActionType.equals(TTransMidiAction.SimpleType.HUI));
            this.value1Row.setVisible(value1Visible);
            if (value1Visible) {
                // get maximum value and data model
                int maxValue = 127;
                // Only note-based types and MPE get a model for the value 1 list; the rest pass
                // null. 14-bit types get 16383 as their maximum and MTC quarter frame gets 7; any
                // type not listed keeps 127 with no model.
                NoteComboModel value1ComboModel = null;
                switch (newActionType) {
                    case PolyphonicKeyPressure:
                        maxValue = 127;
                        value1ComboModel = new NoteComboModel();
                        break;
                    case ControlChange14:
                        maxValue = 31;
                        break;
                    case BankChange:
                        maxValue = 16383;
                        break;
                    case NRPN14:
                        maxValue = 16383;
                        break;
                    case RPN14:
                        maxValue = 16383;
                        break;
                    case NoteOn:
                        maxValue = 127;
                        value1ComboModel = new NoteComboModel();
                        break;
                    case NoteOff:
                        maxValue = 127;
                        value1ComboModel = new NoteComboModel();
                        break;
                    case MTC_QuarterFrame:
                        maxValue = 7;
                        break;
                    case SongPositionPointer:
                        maxValue = 16383;
                        break;
                    case MPE:
                        maxValue = 15;
                        value1ComboModel = new MpeZoneComboModel();
                        break;
                    default:
                        break;
                }

                // get other settings (pitch bend only)
                boolean bipolar = false,
                        pitchBend = false;
                // Pitch bend is the only type with a bipolar value 1.
                if (newActionType == TTransMidiAction.SimpleType.PitchBend) {
                    bipolar = true;
                    // Bit 0x100 is set on commit when the field reports unipolar pitch bend, so a
                    // clear bit loads as pitchBend = true.
                    pitchBend = (messageFlags & 0x100) == 0;
                }

                // configure
                this.value1Row.setText(capitalize(newActionType.value1Name) + ":");
                this.value1Field.configure(newActionType.value1Name, value1ComboModel, isInput, bipolar, 0, maxValue);

                // get flags for value 1
                boolean value1Enabled = isInput && ((messageFlags & 0x04) != 0);
                // Bits 0x04 and 0x08 are the trigger and set-variable flags for value 1, mirroring
                // 0x01 and 0x02 for the channel.
                boolean value1SetVar = isInput && ((messageFlags & 0x08) != 0);

                // load
                this.value1Field.loadValue((newAction != null ? newAction.getSimpleValue1() : new VarOrNumber(false, 60)),
                        value1Enabled,
                        value1SetVar,
                        pitchBend,
                        value1SetVar && (newAction != null) ? newAction.getSimpleValue1SetVar() : null);
            }

            // "Value 2"
            this.value2Row.setVisible(newActionType.hasValue2);
            if (newActionType.hasValue2) {
                // get minimum value and maximum value
                int minValue = 0,
                        maxValue = 127;
                // The minimum of 1 for NoteOn means a value 2 of 0 is reported as out of range on
                // commit, unless the field is a trigger.
                switch (newActionType) {
                    case ControlChange14:
                        maxValue = 16383;
                        break;
                    case NoteOn:
                        minValue = 1;
                        break;
                    case MTC_QuarterFrame:
                        maxValue = 15;
                        break;
                    default:
                        break;
                }

                // configure
                this.value2Row.setText(capitalize(newActionType.value2Name) + ":");
                this.value2Field.configure(newActionType.value2Name, null, isInput, false, minValue, maxValue);

                // get flags for value 2
                boolean value2Enabled = isInput && ((messageFlags & 0x10) != 0);
                // Bits 0x10 and 0x20 are the trigger and set-variable flags for value 2.
                boolean value2SetVar = isInput && ((messageFlags & 0x20) != 0);
                // load
                this.value2Field.loadValue((newAction != null ? newAction.getSimpleValue2() : new VarOrNumber(false, 127)),
                        value2Enabled,
                        value2SetVar,
                        false,
                        value2SetVar && (newAction != null) ? newAction.getSimpleValue2SetVar() : null);
            }

            // "HUI Ping"
            this.huiPingPanel.setVisible(newActionType.equals(TTransMidiAction.SimpleType.HUI));
            if (newActionType.equals(TTransMidiAction.SimpleType.HUI)) {
                this.huiPingPanel.setValue((newAction != null ? newAction.getSimpleValue1() : new VarOrNumber(false, 0)));
            }

            // Runs after all fields are loaded, so the collapsed headers show the new values.
            this.refreshSummary();
        } finally {
            this.suppressEvents--;
        }
    }

    /**
     * Writes each field's text into its collapsed header; an empty or null MSB/LSB selection shows
     * as "(none)", e.g. "Parameter MSB=7 LSB=(none)".
     */
    private void refreshSummary() {

        // "channel:"
        this.channelRow.setHeaderText(this.channelField.toString());

        // "NRPN Parameter"
        String parameterMSB, parameterLSB;
        Object o;
        if ((o = this.paramMsbBox.getSelectedItem()) == null
                || o.toString().length() == 0) {
            o = "(none)";
        }
        parameterMSB = o.toString();
        if ((o = this.paramLsbBox.getSelectedItem()) == null
                || o.toString().length() == 0) {
            o = "(none)";
        }
        parameterLSB = o.toString();
        this.nrpnRow.setHeaderText("Parameter MSB=" + parameterMSB + " LSB=" + parameterLSB);

        // "Value 1"
        this.value1Row.setHeaderText(this.value1Field.toString());

        // "Value 2"
        this.value2Row.setHeaderText(this.value2Field.toString());
    }

    /**
     * Joins messages into one sentence list: "A" then "B" gives "A. B", and "A." then "B" gives
     * "A. B" without doubling the period.
     */
    public final void appendMessage(String message) {
        if ((this.validationMessage == null) || (this.validationMessage.length() == 0)) {
            this.validationMessage = message;
        } else {
            if (!this.validationMessage.endsWith(".")) {
                this.validationMessage += ". ";
            } else {
                this.validationMessage += " ";
            }
            this.validationMessage += message;
        }
    }

    /**
     * Reports only fixed numbers outside [getMinValue, getMaxValue]; triggers, variables and null
     * inputs are skipped.
     */
    private void checkRange(ValueRowPanel field, VarOrNumber number) {
        if ((field != null) && (number != null)) {
            int value;
            // don't check range for triggers
            if (!field.isAnyTrigger() && (number.isNumber())
                    && (((value = number.getNumber()) < field.getMinValue()) || (value > field.getMaxValue()))) {
                this.appendMessage(capitalize(field.getActionName()) + " is out of range.");
            }
        }
    }

    /**
     * Reads every row back into this.action and returns it. The action is created or updated even
     * when validation fails; the errors are only shown, and the editor is not marked changed.
     */
    public final TTransMidiAction commitAction(TTransMidiAction.SimpleType newActionType) {
        // updates disabled: return the current action unchanged
        if (!EditorStateManager.getInstance().isUpdatesEnabled()) {
            // Returns the stored action without reading the controls and without clearing
            // validationMessage.
            return this.action;
        }

        Constants.logDebug(getClass(), "Commit simple MIDI action");
        TranslatorSelection ts = TranslatorSelection.getInstance();

        // no translator selected: there is no action
        if (!ts.hasTranslatorIndex()) {
            // With no translator selected, the stored action is cleared and null is returned.
            return (this.action = null);
        }

        // switch to the action type we're currently editing
        this.actionType = newActionType;
        // Clears validationMessage so that messages from an earlier commit do not carry over.
        this.validationMessage = null;

        // flags passed to createSimpleMIDIAction
        int messageFlags = 0;

        // get channel
        VarOrNumber channel;
        String channelSetVar = null;
        // For MPE the channel is the zone, 0 or 15, taken from the radio buttons, and no channel
        // flags or variable name are set.
        if (this.actionType == TTransMidiAction.SimpleType.MPE) {
            channel = this.mpeZonePanel.getValue();
        } else {
            channel = this.channelField.getValue();
            // Trigger and set-variable bits are taken even for types without a channel; range and
            // variable-name checks run only when the type has one.
            if (this.channelField.isAnyTrigger()) {
                messageFlags |= 0x01;
            }
            if (this.channelField.isSetVariable()) {
                messageFlags |= 0x02;
            }
            if (newActionType.hasChannel) {
                // check range
                this.checkRange(this.channelField, channel);
                channelSetVar = this.channelField.getSetVariableName();
                // A set-variable row with a null or empty variable name is reported but still
                // committed.
                if (this.channelField.isSetVariable()
                        && ((channelSetVar == null) || channelSetVar.isEmpty())) {
                    appendMessage("You need to enter a variable to be set for channel.");
                }
            }
        }

        // get NRPN parameter MSB/LSB, if applicable
        int nrpnParamMSB = 0, nrpnParamLSB = 0;
        // Uses whether the panel itself is visible; when it is hidden both parameters stay 0.
        if (this.nrpnPanel.isVisible()) {
            // If parsing throws IllegalArgumentException, one combined message is added; an MSB
            // parsed before an LSB failure keeps its value, and the LSB stays 0.
            try {
                Object o;
                if ((o = this.paramMsbBox.getSelectedItem()) != null) {
                    nrpnParamMSB = VarOrNumber.parseNumber(o.toString());
                    if ((nrpnParamMSB < 0) || (nrpnParamMSB > 127)) {
                        this.appendMessage("Parameter MSB is out of range.");
                    }
                }
                if ((o = this.paramLsbBox.getSelectedItem()) != null) {
                    nrpnParamLSB = VarOrNumber.parseNumber(o.toString());
                    if ((nrpnParamLSB < 0) || (nrpnParamLSB > 127)) {
                        this.appendMessage("Parameter LSB is out of range.");
                    }
                }
            } catch (IllegalArgumentException ex) {
                this.appendMessage("Enter valid numbers for parameter MSB and LSB.");
            }
        }

        // get value 1, if applicable
        VarOrNumber value1;
        String value1SetVar = null;
        // For HUI, value 1 is 0 for ping or 1 for ping reply, taken from huiPingPanel, and no
        // value 1 flags are set.
        if (this.actionType.equals(TTransMidiAction.SimpleType.HUI)) {
            value1 = this.huiPingPanel.getValue();
        } else {
            value1 = this.value1Field.getValue();
            if (this.value1Field.isAnyTrigger()) {
                messageFlags |= 0x04;
            }
            if (this.value1Field.isSetVariable()) {
                messageFlags |= 0x08;
            }
            // This bit is read back in updateFromAction to decide the pitchBend argument of
            // loadValue.
            if (this.value1Field.isUnipolarPitchBend()) {
                messageFlags |= 0x100;
            }
            if (newActionType.hasValue1) {
                this.checkRange(this.value1Field, value1);
                value1SetVar = this.value1Field.getSetVariableName();
                if (this.value1Field.isSetVariable()
                        && ((value1SetVar == null) || value1SetVar.isEmpty())) {
                    appendMessage("You need to enter a variable to be set for " + this.value1Field.getActionName());
                }
            }
        }

        // get value 2, if applicable
        VarOrNumber value2 = this.value2Field.getValue();
        // Value 2 flags are gathered the same way as value 1, before the hasValue2 check.
        if (this.value2Field.isAnyTrigger()) {
            messageFlags |= 0x10;
        }
        if (this.value2Field.isSetVariable()) {
            messageFlags |= 0x20;
        }
        String value2SetVar = null;
        if (newActionType.hasValue2) {
            this.checkRange(this.value2Field, value2);
            value2SetVar = this.value2Field.getSetVariableName();
            if (this.value2Field.isSetVariable()
                    && ((value2SetVar == null) || value2SetVar.isEmpty())) {
                appendMessage("You need to enter a variable to be set for " + this.value2Field.getActionName());
            }
        }

        // create or update action
        this.action = TTransMidiAction.createSimpleMIDIAction(this.action,
                ts.getPresetIndex(),
                ts.getTranslatorIndex(),
                this.isInput,
                this.actionType,
                channel,
                value1,
                value2,
                nrpnParamMSB,
                nrpnParamLSB,
                messageFlags,
                channelSetVar,
                value1SetVar,
                value2SetVar);

        // show errors and/or warnings
        if ((this.validationMessage != null) && (this.validationMessage.length() > 0)) {
            // The message is shown, but the action built above is kept and returned.
            this.optionsHost.showError(this.validationMessage);
        } else {
            // Only a commit with no messages resets the editor's error display and marks the
            // document changed.
            this.optionsHost.resetEditor();
            // action has changed
            EditorStateManager.getInstance().markChanged();
        }
        // Updates the collapsed headers with the committed values in both the error and the
        // success case.
        this.refreshSummary();
        return this.action;
    }

    @Override
    final public void actionPerformed(ActionEvent e) {
        // Zero only outside the constructor and outside updateFromAction, so programmatic changes
        // never trigger a commit.
        if (this.suppressEvents == 0) {
            Object o = e.getSource();
            // Expanding or collapsing a row sends an event too; it is dropped so it does not cause
            // a commit.
            if (o instanceof ExpandableHyperlink) {
                // events from the expandable rows are not handled
                return;
            }
            // Enabled states are refreshed before committing because checkbox and radio changes
            // can switch which parts of a row apply.
            if (o instanceof JCheckBox || o instanceof JRadioButton) {
                // checkbox or radio button clicked - update enabled state
                this.updateEnabled();
            }
            // Commits with the type last set, so a user edit keeps the current action type.
            this.commitAction(this.actionType);
            EditorStateManager.getInstance().refreshSelectedTranslator();
        }
    }

    /**
     * Delegates to the three value rows; the MPE and HUI panels have no enabled state of their
     * own.
     */
    public final void updateEnabled() {
        this.channelField.updateEnabled();
        this.value1Field.updateEnabled();
        this.value2Field.updateEnabled();
    }
}
