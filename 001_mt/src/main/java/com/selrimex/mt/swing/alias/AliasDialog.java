/*
 * Shows one lazily created modal dialog with three uses: naming a new MIDI input or output alias,
 * renaming one alias and choosing its device, or choosing devices for all listed aliases at once.
 * Each public static entry point fills rows with AliasRow panels and calls showWithTitle, which
 * builds or refreshes the row widgets, sizes the window and blocks in showModal. On OK the entry
 * point checks and applies the choices; on any failure it shows an error and calls showModal
 * again, keeping the rows as they are, until it succeeds or the user cancels. The result flag set
 * by finish and the window sizes saved to settings are shared by every showing.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.lookAndFeel.BomeComboBoxUI;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.LayoutMetrics;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AliasDialog extends JDialog implements ActionListener
{
    /**
     * Created on first use by getInstance and reused for every later call, so rows and remembered
     * sizes carry over between uses.
     */
    private static AliasDialog instance;
     private JLabel titleLabel;
     private JButton okButton;
     private JButton cancelButton;
     /**
      * Outcome of the current showing. showModal resets it to false, so only finish(true) from OK
      * or Enter makes it true.
      */
     private boolean result;
     private JScrollPane scrollPane;
     private JPanel rowsPanel;
     /**
      * Static because each AliasRow constructor reads it. It is set in the constructor, so the
      * dialog must exist before any AliasRow is made, which getInstance ensures.
      */
     public static Color backgroundColor;
     /**
      * Width used when exactly one row is shown, saved apart from the multi-row size.
      */
     private int singleWindowWidth;
     private int windowWidth;
     private int windowHeight;
     /**
      * Holds AliasRow objects in display order. getSelectedAliasName and getSelectedAlias read
      * only index 0.
      */
     private ArrayList rows;

    private AliasDialog(Window window)
    {
        super(window, "MIDI Port Settings", Dialog.ModalityType.APPLICATION_MODAL);
        this.rows = new ArrayList();
        // Builds from top to bottom: title, separator, a scrolling rows panel that takes all extra
        // height ("variable"), separator, and a button bar pushed to the right by glue.
        JPanel jPanel = new JPanel(new VerticalVariableLayout(0));
        backgroundColor = jPanel.getBackground();
        this.titleLabel = new CollapsibleLabel("Title");
        this.titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel.add(this.titleLabel);
        jPanel.add((Component)new JSeparator(0));
        jPanel.add((Component)Box.createVerticalStrut(5));
        this.rowsPanel = SwingUtils.createWrapPanel(0);
        // 20 and 31 are the JScrollPane constants for a vertical bar as needed and no horizontal
        // bar, so long rows wrap instead of scrolling sideways.
        this.scrollPane = new JScrollPane(this.rowsPanel, 20, 31);
        this.scrollPane.setBorder(null);
        this.rowsPanel.setBackground(AliasDialog.backgroundColor);
        jPanel.add((Component)this.scrollPane, "variable");
        jPanel.add((Component)Box.createVerticalStrut(5));
        jPanel.add((Component)new JSeparator(0));
        this.okButton = new JButton("OK");
        this.cancelButton = new JButton("Cancel");
        final JPanel stackPanel = SwingUtils.createStackPanel();
        stackPanel.setBackground(jPanel.getBackground());
        stackPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Both buttons are fixed to the wider of their two preferred widths so they line up at the
        // same size.
        final int max = Math.max(this.okButton.getPreferredSize().width, this.cancelButton.getPreferredSize().width);
        final int height = this.okButton.getPreferredSize().height;
        this.okButton.addActionListener((ActionListener)this);
        SwingUtils.setFixedSize(this.okButton, max, height);
        this.cancelButton.addActionListener((ActionListener)this);
        SwingUtils.setFixedSize(this.cancelButton, max, height);
        stackPanel.add((Component)Box.createHorizontalGlue(), "variable");
        stackPanel.add((Component)this.okButton);
        stackPanel.add((Component)Box.createHorizontalStrut(5));
        stackPanel.add((Component)this.cancelButton);
        jPanel.add((Component)stackPanel);
        this.setContentPane(jPanel);
        this.setMinimumSize(new Dimension(150, 150));
        this.setSize(300, 250);
        // Key 27 is Escape and key 10 is Enter. Condition 2 is WHEN_IN_FOCUSED_WINDOW, so the keys
        // work whichever field has focus.
        this.getRootPane().registerKeyboardAction(new CancelHandler(this), KeyStroke.getKeyStroke(27, 0), 2);
        this.getRootPane().registerKeyboardAction(new OkHandler(this), KeyStroke.getKeyStroke(10, 0), 2);
        Constants.setAppIcons(this);
        // The close box only hides the dialog, so the result stays false.
        this.addWindowListener(new WindowCloseHandler2(this));
        // Sizes are read once here. showModal writes them back after each showing.
        this.singleWindowWidth = SettingsManager.getInstance().getInt(SettingKey.keyAliasWindowWidthSingle);
        this.windowWidth = SettingsManager.getInstance().getInt(SettingKey.keyAliasWindowWidth);
        this.windowHeight = SettingsManager.getInstance().getInt(SettingKey.keyAliasWindowHeight);
    }
    
    @Override
    public void setTitle(final String s) {
        // String.valueOf turns a null title into "null" rather than throwing.
        super.setTitle(String.valueOf(String.valueOf(s)) + " - " + MTHighLevel.getAppFullName());
    }
    
    /**
     * The parent window is fixed when the instance is first created.
     */
    private static AliasDialog getInstance() {
        if (AliasDialog.instance == null) {
            AliasDialog.instance = new AliasDialog(MessageDialogs.getParentWindow());
        }
        return AliasDialog.instance;
    }
    
    /**
     * When the name field is editable, the editor's text is read instead of the selected item, so
     * a name the user typed but never committed is seen. No rows, no editor, a non-text editor or
     * no selection all give "".
     */
    private String getSelectedAliasName() {
        if (this.rows.size() > 0) {
            final AliasRow row = (AliasRow)this.rows.get(0);
            if (row.nameRow.isVisible() && row.nameCombo.isEditable()) {
                final ComboBoxEditor editor = row.nameCombo.getEditor();
                if (editor == null) {
                    return "";
                }
                final Component editorComponent = editor.getEditorComponent();
                if (editorComponent instanceof JTextField) {
                    return ((JTextField)editorComponent).getText();
                }
                return "";
            }
            else {
                final Object selectedItem = row.nameCombo.getSelectedItem();
                if (selectedItem != null) {
                    return selectedItem.toString();
                }
                return "";
            }
        }
        else {
            return "";
        }
    }
    
    /**
     * The input combo is tried first, then the output combo only if that gave null. Anything that
     * is not a MIDI.Alias, including null, becomes MIDI.Alias.NONE.
     */
    private MIDI.Alias getSelectedAlias() {
        if (this.rows.size() > 0) {
            final AliasRow row = (AliasRow)this.rows.get(0);
            Object o = null;
            if (row.hasInput()) {
                o = row.inputCombo.getSelectedItem();
            }
            if (o == null && row.hasOutput()) {
                o = row.outputCombo.getSelectedItem();
            }
            if (o instanceof MIDI.Alias) {
                return (MIDI.Alias)o;
            }
            return MIDI.Alias.NONE;
        }
        else {
            return MIDI.Alias.NONE;
        }
    }
    
    /**
     * Makes one row per alias in the list, leaving out device aliases and auto aliases. The map is
     * used only as a set of aliases already placed as the second half of a pair. Example: for
     * [A-in, B-out, A-out], if A-in pairs with A-out, row 1 holds both and A-out is skipped later,
     * while row 2 holds B-out alone, so n ends at 2.
     */
    private boolean buildRows(final List list) {
        this.clearRows();
        final HashMap<MIDI.Alias, Object> hashMap = new HashMap<MIDI.Alias, Object>();
        int n = 0;
        for (int size = list.size(), i = 0; i < size; ++i) {
            final MIDI.Alias alias = (MIDI.Alias)list.get(i);
            if (!hashMap.containsKey(alias) && !alias.isDeviceAlias() && !alias.isAutoAlias()) {
                boolean b = false;
                AliasRow aliasRow;
                // A row object already at index n is reused. Otherwise a new one is added.
                if (this.rows.size() <= n) {
                    aliasRow = new AliasRow();
                    this.rows.add(aliasRow);
                }
                else {
                    aliasRow = (AliasRow)this.rows.get(n);
                }
                ++n;
                // an input and an output alias of the same port share one row
                for (int j = i + 1; j < size; ++j) {
                    final MIDI.Alias alias2 = (MIDI.Alias)list.get(j);
                    if (alias.isInOutPairWith(alias2)) {
                        b = true;
                        final String normalizedMIDIPortName = MIDI.getNormalizedMIDIPortName(alias.getAliasName(), alias.isMidiIn());
                        MIDI.Alias inAlias = alias;
                        MIDI.Alias outAlias = alias2;
                        // Paired rows are never new or editable, so showWithTitle hides their name
                        // field and shows the normalized name as a bold label.
                        aliasRow.isNew = false;
                        aliasRow.editable = false;
                        // The pair is swapped when needed so that inputAlias holds the MIDI-in
                        // side of the row.
                        if (inAlias.isMidiOut()) {
                            inAlias = alias2;
                            outAlias = alias;
                        }
                        aliasRow.inputAlias = inAlias;
                        aliasRow.outputAlias = outAlias;
                        aliasRow.aliasName = normalizedMIDIPortName;
                        hashMap.put(alias2, null);
                        break;
                    }
                }
                // An alias without a partner gets a row showing only its own direction, and its
                // name can't be edited.
                if (!b) {
                    aliasRow.setAlias(alias, false);
                }
                this.rowsPanel.add((Component)aliasRow);
            }
        }
        // Returns false without showing anything if every alias was filtered out.
        return this.showWithTitle("Select MIDI Devices", "Please select the MIDI devices:");
    }
    
    /**
     * Builds the widgets of each row only once; a null hiddenLabel shows they are missing. Later
     * calls only refresh visibility, the name list and the selected devices. Returns false at once
     * when there are no rows.
     */
    private boolean showWithTitle(final String title, final String text) {
        final int size = this.rows.size();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            final AliasRow aliasRow = (AliasRow)this.rows.get(i);
            // b marks the last row, whose separator is hidden so no line appears above the
            // buttons.
            final boolean b = i == size - 1;
            if (aliasRow.hiddenLabel == null) {
                aliasRow.setLayout(new VerticalVariableLayout(0));
                aliasRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
                final JLabel label = new JLabel("INPUT:");
                final JLabel label2 = new JLabel("OUTPUT:");
                aliasRow.nameCombo = new JComboBox<Object>();
                aliasRow.nameCombo.setEditable(true);
                aliasRow.nameCombo.setUI(new BomeComboBoxUI());
                aliasRow.nameCombo.setMaximumRowCount(20);
                aliasRow.nameCombo.addFocusListener(aliasRow);
                SwingUtils.setFixedHeight(aliasRow.nameCombo, LayoutMetrics.rowHeight);
                // The width of "OUTPUT:" is used for all three labels so the combos start at the
                // same x.
                final int width = label2.getPreferredSize().width;
                final int height = aliasRow.nameCombo.getPreferredSize().height;
                aliasRow.hiddenLabel = new CollapsibleLabel("dummy");
                final Font font = aliasRow.hiddenLabel.getFont();
                aliasRow.hiddenLabel.setFont(font.deriveFont(Font.BOLD));
                aliasRow.hiddenLabel.setMinimumSize(new Dimension(1, 1));
                aliasRow.add((Component)aliasRow.hiddenLabel);
                aliasRow.nameRow = SwingUtils.createStackPanel();
                aliasRow.nameRow.setBackground(AliasDialog.backgroundColor);
                final JLabel label3 = new JLabel("Name:");
                SwingUtils.setFixedSize(label3, width, height);
                aliasRow.nameRow.add((Component)label3);
                aliasRow.nameRow.add((Component)Box.createHorizontalStrut(10));
                aliasRow.nameRow.add((Component)aliasRow.nameCombo, "variable");
                aliasRow.nameRow.setMinimumSize(new Dimension(1, 1));
                aliasRow.add((Component)aliasRow.nameRow);
                aliasRow.add((Component)Box.createVerticalStrut(5));
                aliasRow.inputCombo = new JComboBox<Object>(new AliasListModel(true));
                aliasRow.inputCombo.setMaximumRowCount(20);
                aliasRow.inputCombo.addFocusListener(aliasRow);
                SwingUtils.setFixedHeight(aliasRow.inputCombo, LayoutMetrics.rowHeight);
                aliasRow.inputRow = SwingUtils.createStackPanel();
                aliasRow.inputRow.setBackground(AliasDialog.backgroundColor);
                SwingUtils.setFixedSize(label, width, height);
                aliasRow.inputRow.add((Component)label);
                aliasRow.inputRow.add((Component)Box.createHorizontalStrut(10));
                aliasRow.inputRow.add((Component)aliasRow.inputCombo, "variable");
                aliasRow.add((Component)aliasRow.inputRow);
                aliasRow.add((Component)Box.createVerticalStrut(5));
                aliasRow.outputCombo = new JComboBox<Object>(new AliasListModel(false));
                aliasRow.outputCombo.setMaximumRowCount(20);
                aliasRow.outputCombo.addFocusListener(aliasRow);
                SwingUtils.setFixedHeight(aliasRow.outputCombo, LayoutMetrics.rowHeight);
                aliasRow.outputRow = SwingUtils.createStackPanel();
                aliasRow.outputRow.setBackground(AliasDialog.backgroundColor);
                SwingUtils.setFixedSize(label2, width, height);
                aliasRow.outputRow.add((Component)label2);
                aliasRow.outputRow.add((Component)Box.createHorizontalStrut(10));
                aliasRow.outputRow.add((Component)aliasRow.outputCombo, "variable");
                aliasRow.add((Component)aliasRow.outputRow);
                (aliasRow.separator = new JSeparator(0)).setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
                aliasRow.add((Component)aliasRow.separator);
            }
            // Only new or editable rows show the name field. Other rows show hiddenLabel instead.
            aliasRow.nameRow.setVisible(aliasRow.isNew || aliasRow.editable);
            if (aliasRow.nameRow.isVisible()) {
                aliasRow.nameCombo.setEditable(aliasRow.editable);
                String s;
                // The proposed name comes from pendingName for a new row, otherwise from the input
                // alias, then the output alias, then aliasName.
                if (aliasRow.isNew) {
                    s = aliasRow.pendingName;
                }
                else if (aliasRow.hasInput()) {
                    s = aliasRow.inputAlias.getAliasName();
                }
                else if (aliasRow.hasOutput()) {
                    s = aliasRow.outputAlias.getAliasName();
                }
                else {
                    s = aliasRow.aliasName;
                }
                final List aliasList = MIDI.getAliasList(aliasRow.hasInput(), aliasRow.hasOutput(), true, false, true, true, false, true);
                // The names are sorted and the first case-insensitive match is selected. Example:
                // with s "Keys" and names ["drums", "keys"], n is 1 and "keys" is selected, so the
                // editor then shows the list's spelling.
                Collections.sort(aliasList);
                int n = -1;
                final int size2 = aliasList.size();
                final String[] array = new String[aliasList.size()];
                for (int k = 0; k < size2; ++k) {
                    final String aliasName = ((MIDI.Alias)aliasList.get(k)).getAliasName();
                    array[k] = aliasName;
                    if (n == -1 && aliasName.equalsIgnoreCase(s)) {
                        n = k;
                    }
                }
                aliasRow.nameCombo.setModel(new DefaultComboBoxModel<String>(array));
                if (n >= 0) {
                    aliasRow.nameCombo.setSelectedIndex(n);
                }
                else if (aliasRow.editable) {
                    final ComboBoxEditor editor = aliasRow.nameCombo.getEditor();
                    if (editor != null) {
                        final Component editorComponent = editor.getEditorComponent();
                        if (editorComponent instanceof JTextField) {
                            SwingUtils.setTextKeepCaret((JTextField)editorComponent, s);
                        }
                    }
                }
            }
            aliasRow.hiddenLabel.setVisible(!aliasRow.nameRow.isVisible());
            aliasRow.hiddenLabel.setText(String.valueOf(aliasRow.aliasName) + ":");
            aliasRow.inputRow.setVisible(aliasRow.hasInput());
            if (aliasRow.hasInput()) {
                // reloadItems refreshes the choices before findAlias picks the entry for the row's
                // current alias.
                final AliasListModel list2 = (AliasListModel)aliasRow.inputCombo.getModel();
                list2.reloadItems();
                aliasRow.inputCombo.setSelectedItem(list2.findAlias(aliasRow.inputAlias));
            }
            aliasRow.outputRow.setVisible(aliasRow.hasOutput());
            if (aliasRow.hasOutput()) {
                final AliasListModel list3 = (AliasListModel)aliasRow.outputCombo.getModel();
                list3.reloadItems();
                aliasRow.outputCombo.setSelectedItem(list3.findAlias(aliasRow.outputAlias));
            }
            aliasRow.separator.setVisible(!b);
        }
        this.setTitle(title);
        this.titleLabel.setText(text);
        // With one row, the dialog is packed to its natural height, then given the remembered
        // single-row width plus one button height of extra room. With more rows, the remembered
        // width and height are used.
        if (size == 1) {
            this.pack();
            this.setSize(this.singleWindowWidth, this.getHeight() + this.okButton.getHeight());
        }
        else {
            this.setSize(this.windowWidth, this.windowHeight);
        }
        SwingUtils.centerRelativeTo(this, this.getOwner());
        // Focus goes to the first row's name field, or else its input combo, or else its output
        // combo.
        if (this.rows.size() > 0) {
            final AliasRow aliasRow2 = (AliasRow)this.rows.get(0);
            if (aliasRow2.nameRow.isVisible()) {
                aliasRow2.nameCombo.requestFocusInWindow();
            }
            else if (aliasRow2.hasInput()) {
                aliasRow2.inputCombo.requestFocusInWindow();
            }
            else if (aliasRow2.hasOutput()) {
                aliasRow2.outputCombo.requestFocusInWindow();
            }
        }
        return this.showModal();
    }
    
    /**
     * Returns false without showing if the dialog is already open. Because the dialog is modal,
     * setVisible(true) blocks until finish or closeDialog hides it. The size is then saved to the
     * field that matches the row count, and all three sizes are stored.
     */
    private boolean showModal() {
        if (this.isVisible()) {
            return false;
        }
        this.result = false;
        this.setVisible(true);
        if (this.rows.size() == 1) {
            this.singleWindowWidth = this.getWidth();
        }
        else {
            this.windowWidth = this.getWidth();
            this.windowHeight = this.getHeight();
        }
        SettingsManager.getInstance().putInt(SettingKey.keyAliasWindowWidthSingle, this.singleWindowWidth);
        SettingsManager.getInstance().putInt(SettingKey.keyAliasWindowWidth, this.windowWidth);
        SettingsManager.getInstance().putInt(SettingKey.keyAliasWindowHeight, this.windowHeight);
        this.dispose();
        return this.result;
    }
    
    /**
     * Empties both the panel and the list, so the next caller starts with no rows.
     */
    private void clearRows() {
        this.rowsPanel.removeAll();
        this.rows.clear();
    }
    
    /**
     * The parameter named outputAlias goes to the row's input side when isInput is true, so the
     * device combo starts on it either way. Returns the created alias, or null when the user
     * cancels.
     */
    public static MIDI.Alias createAlias(final boolean isInput, final String pendingName, final MIDI.Alias outputAlias) {
        final AliasDialog instance = getInstance();
        instance.clearRows();
        // Always true after clearRows, so row 0 is a fresh AliasRow.
        if (instance.rows.size() == 0) {
            instance.rows.add(new AliasRow());
        }
        final AliasRow aliasRow = (AliasRow)instance.rows.get(0);
        aliasRow.isNew = true;
        aliasRow.editable = true;
        aliasRow.isInput = isInput;
        aliasRow.pendingName = pendingName;
        if (isInput) {
            aliasRow.inputAlias = outputAlias;
        }
        else {
            aliasRow.outputAlias = outputAlias;
        }
        instance.rowsPanel.add((Component)aliasRow);
        final String s = isInput ? "MIDI Input" : "MIDI Output";
        // Each pass handles one OK. A failed check shows an error and calls showModal again
        // without rebuilding, so the typed name stays. The loop ends when showModal returns false.
        for (boolean b = instance.showWithTitle(MessageFormat.format("Create New {0} Alias.", s), MessageFormat.format("Please enter the name of the new {0} Alias:", s)); b; b = instance.showModal()) {
            final String trim = instance.getSelectedAliasName().trim();
            // Checks run in order: the name is valid, no alias of that name exists, getAliasByName
            // gives a non-null alias, and the chosen device is applied.
            if (!MIDI.isValidAliasName(trim)) {
                MessageDialogs.showError("Please enter a valid alias name (do not include a quote: \").");
            }
            else if (MIDI.midiAliasExists(trim, isInput, true)) {
                MessageDialogs.showError("An alias of this name already exists. Please type a different MIDI port alias name.");
            }
            else {
                final MIDI.Alias aliasByName = MIDI.getAliasByName(trim, isInput, true);
                if (aliasByName == null) {
                    MessageDialogs.showError("An error occured creating this MIDI port alias. Please choose a different name.");
                }
                else {
                    // The device registry is refreshed before the new alias's device is set.
                    DeviceRegistry.refresh(true);
                    if (aliasByName.setDevice(instance.getSelectedAlias())) {
                        instance.clearRows();
                        return aliasByName;
                    }
                    MessageDialogs.showError("An error occured setting the device. Please select a different device.");
                }
            }
        }
        instance.clearRows();
        return null;
    }
    
    public static boolean editAlias(final MIDI.Alias alias) {
        final AliasDialog instance = getInstance();
        // getInstance has already run, so the dialog exists even when null returns false here.
        if (alias == null) {
            return false;
        }
        instance.clearRows();
        if (instance.rows.size() == 0) {
            instance.rows.add(new AliasRow());
        }
        final AliasRow aliasRow = (AliasRow)instance.rows.get(0);
        aliasRow.setAlias(alias, true);
        instance.rowsPanel.add((Component)aliasRow);
        final String s = alias.isMidiIn() ? "MIDI Input" : "MIDI Output";
        for (boolean b = instance.showWithTitle(MessageFormat.format("Edit {0} Alias", s), MessageFormat.format("Please rename the {0} Alias, and select the MIDI device:", s)); b; b = instance.showModal()) {
            final String selectedAliasName = instance.getSelectedAliasName().trim();
            final MIDI.Alias selectedAlias = instance.getSelectedAlias();
            // The name check is case-sensitive, so "Keys" to "keys" counts as a rename. If the
            // rename succeeds but the device fails, the next pass compares with the new name and
            // does not rename again.
            final boolean b2 = !selectedAliasName.equals(alias.getAliasName());
            // The device is set when the device name differs, or when NONE or SPECIAL is selected.
            final boolean b3 = !alias.getDevName().equals(selectedAlias.getDevName()) || selectedAlias.equals(MIDI.Alias.NONE) || selectedAlias.equals(MIDI.Alias.SPECIAL);
            if (selectedAliasName.trim().length() == 0) {
                MessageDialogs.showError("Invalid alias name. Please enter a different name.");
            }
            else if (!MIDI.isValidAliasName(selectedAliasName)) {
                MessageDialogs.showError("Invalid alias name, may not contain a quote (\"). Please enter a different name.");
            }
            else if (b2 && !alias.rename(selectedAliasName)) {
                MessageDialogs.showError("An error occured setting the MIDI port alias name. Please enter a different name.");
            }
            else if (b3 && !alias.setDevice(selectedAlias)) {
                MessageDialogs.showError("An error occured setting the device. Please select a different device.");
            }
            else {
                // The editor state is marked changed only for a rename, not for a device change
                // alone.
                if (b2) {
                    EditorStateManager.getInstance().markChanged();
                }
                instance.clearRows();
                return true;
            }
        }
        instance.clearRows();
        return false;
    }
    
    /**
     * Refuses to run while the dialog is already shown, and logs an error. An empty alias list
     * gives NO_ALIASES_TO_EDIT without showing anything.
     */
    public static AliasDialogResult showAliasDialog() {
        final AliasDialog instance = getInstance();
        if (instance.isVisible()) {
            Constants.logError(AliasDialog.class, "Trying to show AliasDialog while it's already showing!!");
            return AliasDialogResult.DIALOG_ALREADY_VISIBLE;
        }
        final List aliasList = MIDI.getAliasList(true, true, true, false, false, true, false, true);
        if (aliasList.size() == 0) {
            return AliasDialogResult.NO_ALIASES_TO_EDIT;
        }
        Constants.logDebug(AliasDialog.class, "Showing AliasDialog with " + aliasList.size() + " aliases.");
        boolean b = instance.buildRows(aliasList);
        boolean b2 = false;
        // On each OK, every row is applied, and a failure on one row does not stop the others. If
        // any row fails, errors are shown and the dialog reopens. Canceling after a partial
        // failure returns NO_ALIASES_CHANGED, even though earlier rows were already set.
        while (b) {
            boolean b3 = true;
            for (final AliasRow aliasRow : (ArrayList<AliasRow>)instance.rows) {
                final boolean b4 = true;
                boolean b5;
                // New rows count as successes without being applied.
                if (!aliasRow.isNew) {
                    boolean b6 = true;
                    if (aliasRow.hasInput()) {
                        final Object selectedItem = aliasRow.inputCombo.getSelectedItem();
                        if (selectedItem instanceof MIDI.Alias && !aliasRow.inputAlias.setDevice((MIDI.Alias)selectedItem)) {
                            b6 = false;
                        }
                    }
                    b5 = b6;
                    // The output device is tried only if the input device succeeded or was not
                    // needed.
                    if (b6) {
                        b5 = b6;
                        if (aliasRow.hasOutput()) {
                            final Object selectedItem2 = aliasRow.outputCombo.getSelectedItem();
                            b5 = b6;
                            if (selectedItem2 instanceof MIDI.Alias) {
                                b5 = b6;
                                if (!aliasRow.outputAlias.setDevice((MIDI.Alias)selectedItem2)) {
                                    b5 = false;
                                }
                            }
                        }
                    }
                }
                else {
                    b5 = b4;
                }
                if (!b5) {
                    b3 = false;
                    MessageDialogs.showError("An error occured setting the device of '" + aliasRow.aliasName + "'" + "<br>" + "Please select a different device.");
                }
            }
            if (b3) {
                b2 = true;
                break;
            }
            Constants.logDebug(AliasDialog.class, "Showing AliasDialog again");
            b = instance.showModal();
        }
        instance.clearRows();
        // Device flags are refreshed only after a pass in which every row succeeded.
        if (b2) {
            DeviceRegistry.refreshFlags();
        }
        return b2 ? AliasDialogResult.ALIASES_CHANGED : AliasDialogResult.NO_ALIASES_CHANGED;
    }
    
     /**
      * Stores the result before hiding, so showModal reads it once its blocking setVisible
      * returns.
      */
     public final void finish(final boolean result) {
        this.result = result;
        this.closeDialog();
    }
    
     /**
      * Leaves result unchanged, so it ends a showing with whatever showModal last set, which is
      * false.
      */
     public final void closeDialog() {
        this.setVisible(false);
        this.dispose();
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        if (actionEvent.getSource() instanceof JButton) {
            // Any button other than OK, which is only Cancel, gives false.
            this.finish(this.okButton == actionEvent.getSource());
        }
    }
}
