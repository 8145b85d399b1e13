/*
 * Dispatches each preset menu command to a static helper that works on the preset table, the
 * native preset store reached through MTHighLevel and PresetJNI, and the translator table and
 * controller. Helpers that change presets first change the native store, then reload the affected
 * table rows, then rebuild the selection and scroll to it, and finally re-enable or refresh the
 * translator controller. Cut, copy, duplicate and paste share one list of per-preset string arrays
 * taken from the native store. The static clipboardHasPresets flag and
 * TranslatorAction.clipboardCopied are updated together on cut or copy, and canPaste reads both to
 * decide whether paste is offered.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.DialogType;
import com.selrimex.mt.swing.midiports.PresetTable;
import com.selrimex.mt.swing.midiports.TranslatorTable;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Each instance serves one PresetCommand fixed at construction, so every menu entry gets its own
 * action object.
 */
public class PresetAction extends AbstractAction {
    
    /**
     * Picks the branch taken in actionPerformed; a null command makes the enum switch throw, and
     * the catch-all handler then reports that error.
     */
    private PresetCommand command = null;
    
    /**
     * Created lazily on the first save-as-text and kept for this instance, so later saves reuse
     * the same chooser with its filter and last directory.
     */
    private JFileChooser fileChooser = null;
    
    /**
     * Set after a cut or copy, at the same moment TranslatorAction.clipboardCopied is cleared, so
     * the two flags record which kind of data was copied last; static and package-visible so the
     * state is shared by all instances.
     */
    static boolean clipboardHasPresets = false;
    
    /**
     * Creates a new {@link PresetAction} object. The specified commands must 
     * be members of the PresetCommand enumeration.
     * 
     * @param name name of action, displayed in menu
     * @param icon icon referring to action, displayed in menu
     * @param desc a short description text
     * @param command one of the commands in the PresetCommand enumeration
     */
    public PresetAction(final String name, final Icon icon, final String desc, final PresetCommand command) {
        super(name, icon);
        this.command = command;
        putValue(Action.SHORT_DESCRIPTION, desc);
        // Preset actions get no keyboard shortcut; the accelerator is cleared explicitly.
        putValue(Action.ACCELERATOR_KEY, null);   
    }
    
    /**
     * Sole entry point for all actions related to preset management. A preset 
     * command value determines which operation takes place.
     * 
     * @param e preset command event
     */
    public void actionPerformed(final ActionEvent e) {
        // Any Throwable, including failures from native calls, is logged and reported here, so it
        // does not propagate into Swing event dispatch.
        try {
            Constants.logDebug(getClass(), "Action [" + getValue(Action.NAME) + "] performed!");
            // Shared by the duplicate and paste branches, which both end in pastePresets.
            ArrayList clipboardData = null;
            InsertPosition insertPos = null;
            switch (command) {
                case newP:
                    addNewPreset();
                    break;
                case rename:
                    renameSelectedPreset();
                    break;
                case delete:
                    deleteSelectedPresets();
                    break;
                // Duplicate copies the selected presets' data straight into the store after the
                // last selected row, without touching the system clipboard or the clipboard flags.
                case duplicate:
                    clipboardData = collectSelectedPresetData();
                    insertPos = InsertPosition.AFTER_LAST_SELECTED;
                    pastePresets(clipboardData, insertPos);
                    break;
                case activate:
                    setSelectedPresetsActive(true);
                    break;
                case deactivate:
                    setSelectedPresetsActive(false);
                    break;
                // All four move commands share one helper, which reads the direction from the
                // command itself.
                case mUp:
                case mDown:
                case mTop:
                case mBottom:
                    movePresets(command);
                    break;
                case saveAsTextFile:
                    final PresetAction itsAction = this;
                    TranslatorSelection trackSelection = TranslatorSelection.getInstance();
                    // Nothing happens without a preset selection; only the preset at the lead
                    // index is saved, even when several rows are selected.
                    if (trackSelection.hasPresetSelection()) {
                        if (itsAction.fileChooser == null) {
                            itsAction.fileChooser = new JFileChooser();
                            itsAction.fileChooser.addChoosableFileFilter(ProjectAction.textFileFilter());
                        }
                        // The last project directory seeds the chooser; if that path is not an
                        // existing directory, no file name is suggested and the chooser keeps its
                        // previous directory.
                        File dir = new File(SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir));
                        if (dir.isDirectory()) {
                            // The suggested name comes from the lead preset, so a preset called
                            // "Drums" is offered as "Drums.txt".
                            String name = (MTHighLevel.getPresetNames())[trackSelection.getPresetIndex()];
                            itsAction.fileChooser.setSelectedFile(new File(name + ".txt"));
                            itsAction.fileChooser.setCurrentDirectory(dir);
                        }
                        int option = itsAction.fileChooser.showSaveDialog(DialogHelper.getActiveParent());
                        if (option == JFileChooser.APPROVE_OPTION) {
                            File selectedFile = itsAction.fileChooser.getSelectedFile();
                            String path = selectedFile.getAbsolutePath();
                            // The extension is added when missing, e.g. "/tmp/drums" becomes
                            // "/tmp/drums.txt", and the existence check below uses the adjusted
                            // file.
                            if (!path.endsWith(".txt")) {
                                path += ".txt";
                                selectedFile = new File(path);
                            }
                            // The dialog result replaces option and is compared with
                            // APPROVE_OPTION; that works because APPROVE_OPTION and OK_OPTION are
                            // both 0, while CANCEL_OPTION for a read-only file stops the save.
                            if (selectedFile.exists()) {
                                if (selectedFile.canWrite()) {
                                    option = DialogHelper.getInstance().showDialog(DialogType.overrideFileQuestion, null);
                                } else {
                                    MidiTranslator.reportError("013", "you do not have write access to this file.");
                                    option = JOptionPane.CANCEL_OPTION;
                                }
                            }
                            if (option == JFileChooser.APPROVE_OPTION) {
                                MTHighLevel.savePresetAsTextFile(path, trackSelection.getPresetIndex());
                            }
                        }
                    }
                    break;
                case cut:
                    cutOrCopySelectedPresets(true);
                    break;
                case copy:
                    cutOrCopySelectedPresets(false);
                    break;
                case paste:
                    // Paste first tries preset data at the lead selection; if nothing is inserted
                    // because the clipboard holds no presets or every entry is rejected, it falls
                    // back to pasting translators at the last position.
                    insertPos = InsertPosition.LEAD_SELECTION;
                    clipboardData = new PresetClipboardTransfer().pasteFromClipboard();
                    if (!pastePresets(clipboardData, insertPos)) {
                        TranslatorAction.pasteFromClipboard(InsertPosition.LAST);
                    }
                    break;
                default:
                    // DO NOTHING
            }
        } catch (Throwable t) {
            Constants.logError(getClass(), "Error in preset actions: " + t.getLocalizedMessage(), t);
            MidiTranslator.reportError(null, "executing Preset|" + getValue(Action.NAME) + ": ", t);
        }
    }
    
    /**
     * Inserts a new preset at the end of the list.
     */
    public static void addNewPreset() {
        // Closes any open translator cell editor before the preset list changes under it.
        if (TranslatorTable.getInstance().isEditing()) {
            TranslatorTable.getInstance().removeEditor();
        }
        PresetTable.getInstance().addNewPreset();
        // Scrolling to a rectangle at the table's full height brings the bottom of the list, where
        // the new preset is appended, into view; renaming then starts on whatever preset is the
        // lead selection.
        MidiTranslator.getMainFrame().getRootPanel().getTabPanel().getPresetPanel().
            getScrollPane().getViewport().scrollRectToVisible(new Rectangle(0, PresetTable.getInstance().getHeight(), 0, PresetTable.getInstance().getHeight()));
        renameSelectedPreset();
    }
    
    /**
     * Starts editing the name of the selected preset in the preset table.
     * A preset must be selected before editing can start.
     */
    private static void renameSelectedPreset() {
        TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        if (trackSelection.hasPresetSelection()) {
            if (MidiTranslator.getMainFrame().isPresetTabSelected()) {
                OptionAction2.openSection(ViewMode.PRESET);
            }
            // Column 1 holds the name; the editor is opened there and its text selected, so typing
            // replaces the whole name.
            PresetTable.getInstance().editCellAt(trackSelection.getPresetIndex(), 1);
            final Component editorComponent = PresetTable.getInstance().getEditorComponent();
            PresetTable.getInstance().focusAndSelectText(editorComponent);
        }
    }
    
    /**
     * Deletes all currently selected presets (those highlighted by the cursor).
     */
    private static void deleteSelectedPresets() {
        TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        if (trackSelection.hasPresetSelection()) {
            int option;
            // Several selected rows get a generic confirmation; a single row gets one that names
            // the preset.
            if (TranslatorSelection.hasMultiplePresetRows()) {
                option = DialogHelper.getInstance().showDialog(DialogType.deleteSelectedPresetQuestion, "");
            } else {
                String presetName = PresetTable.getInstance().getPresetName(trackSelection.getPresetIndex());
                option = DialogHelper.getInstance().showDialog(DialogType.deletePresetQuestion, presetName);
            }
            if (option == JOptionPane.OK_OPTION) {
                if (PresetTable.getInstance().isEditing()) {
                    PresetTable.getInstance().removeEditor();
                }
                final int[] selectedRows = PresetTable.getInstance().getSelectedRows();     
                int newSelectedRow = -1;
                boolean presetsWereDeleted = false;
                // Deletion runs from the highest index down so earlier deletions do not shift rows
                // still to be deleted, e.g. rows {2,5} delete 5 then 2; store and table are
                // trimmed together to keep their indexes aligned.
                for (int i = selectedRows.length-1; i >= 0; i--) {
                    MTHighLevel.deletePreset(selectedRows[i]);
                    PresetTable.getInstance().removePreset(selectedRows[i]);
                    presetsWereDeleted = true;
                }
                if (presetsWereDeleted) {
                    TranslatorController.getInstance().setEnabled(true);
                    // Selects the row just above the first deleted one, or row 0 when that was the
                    // first row; e.g. deleting {3,4} from 6 rows leaves 4 rows and selects row 2.
                    if (PresetTable.getInstance().getRowCount() > 0 && selectedRows[0] <= PresetTable.getInstance().getRowCount()) {
                        newSelectedRow = selectedRows[0] != 0 ? selectedRows[0] - 1 : 0;
                    } else if (PresetTable.getInstance().getRowCount() > 0) {
                        newSelectedRow = 0;
                    } 
                    if (newSelectedRow >= 0) {
                        // Rows from the new selection onward are reloaded because their indexes
                        // may have shifted; with no rows left the translator table is cleared
                        // instead.
                        PresetTable.getInstance().loadPresetRange(newSelectedRow, PresetJNI.getPresetCount());
                        PresetTable.getInstance().selectAndApply(newSelectedRow, newSelectedRow, true);
                    } else {
                        TranslatorTable.getInstance().clearRows();
                        TranslatorController.getInstance().refresh();
                    }
                }
            }
        }
    }
    
    /**
     * Activates or deactivates the currently selected preset(s).
     * 
     * @param activate if {@code true} the presets are active, otherwise not
     */
    private static void setSelectedPresetsActive(final boolean activate) {
        TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        if (trackSelection.hasPresetSelection()) {
            // Every selected row is changed, not only the lead one.
            final int[] selectedRows = PresetTable.getInstance().getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++) {
                PresetTable.getInstance().setPresetActive(selectedRows[i], activate);
            }
        }
    }
    
    /**
     * Handles the selection, validation and relocation of selected presets on the screen.
     * 
     * @param direction one of {@link PresetCommand#mUp}, {@link PresetCommand#mDown}, {@link PresetCommand#mTop}, {@link PresetCommand#mBottom}
     */
    private static void movePresets(final PresetCommand direction) {
        TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        if (trackSelection.hasPresetSelection()) {
            int newRowIndex = 0;
            final int rowCount = ((DefaultTableModel)PresetTable.getInstance().getModel()).getRowCount();
            final int[] selectedRows = PresetTable.getInstance().getSelectedRows();
            final int[] newSelectedRows = new int[selectedRows.length];
            final boolean up = direction == PresetCommand.mUp || direction == PresetCommand.mTop;
            // The whole move is cancelled if the block already touches the edge in the move
            // direction; e.g. rows {0,3} moving up do nothing even though row 3 could move; JTable
            // returns selected rows in ascending order.
            if (up && selectedRows[0] == 0 || !up && selectedRows[selectedRows.length-1] == rowCount-1) {
                return;
            }
            switch (direction) {
                case mUp:
                    // Rows are handled top-down so each lands in the slot just vacated, e.g.
                    // {2,3}: 2 goes to 1, then 3 goes to 2, giving {1,2}.
                    for (int i = 0; i < selectedRows.length; i++) {
                        final int oldRowIndex = selectedRows[i];
                        newRowIndex = selectedRows[i] - 1;
                        newSelectedRows[i] = newRowIndex;
                        MTHighLevel.movePreset(oldRowIndex, newRowIndex);
                        PresetTable.getInstance().loadPresetRange(oldRowIndex, newRowIndex); 
                    }
                    break;
                case mDown:
                    // Mirror of moving up: rows are handled bottom-up, so {2,3} becomes 3 to 4,
                    // then 2 to 3.
                    for (int i = selectedRows.length - 1; i >= 0; i--) {
                        final int oldRowIndex = selectedRows[i];
                        newRowIndex = selectedRows[i] + 1;
                        newSelectedRows[i] = newRowIndex;
                        MTHighLevel.movePreset(oldRowIndex, newRowIndex);
                        PresetTable.getInstance().loadPresetRange(oldRowIndex, newRowIndex);
                    }
                    break;
                case mTop:
                    // Moving to the top keeps the gaps between selected rows: each target is the
                    // previous target plus the old distance, e.g. {3,5,6} goes to 0, then 0+5-3=2,
                    // then 2+6-5=3, giving {0,2,3}.
                    final int firstRowIndex = 0;
                    newRowIndex = firstRowIndex;
                    for (int i = 0; i < selectedRows.length; i++) {
                        final int oldRowIndex = selectedRows[i];
                        newSelectedRows[i] = newRowIndex;
                        MTHighLevel.movePreset(oldRowIndex, newRowIndex);
                        PresetTable.getInstance().loadPresetRange(newRowIndex, oldRowIndex);
                        if (i + 1 < selectedRows.length) {
                            final int newStart = newRowIndex + selectedRows[i + 1] - selectedRows[i];
                            newRowIndex = newStart;
                        }
                    }
                    break;
                case mBottom:
                    // Mirror of moving to the top: with 8 rows, {1,2,5} goes to 7, then 7-(5-2)=4,
                    // then 4-(2-1)=3, giving {3,4,7}.
                    final int lastRowIndex = rowCount - 1;
                    newRowIndex = lastRowIndex;
                    for (int i = selectedRows.length - 1; i >= 0; i--) {
                        final int oldRowIndex = selectedRows[i];
                        newSelectedRows[i] = newRowIndex;
                        MTHighLevel.movePreset(oldRowIndex, newRowIndex);
                        PresetTable.getInstance().loadPresetRange(oldRowIndex, newRowIndex);
                        if (i - 1 >= 0) {
                            final int newEnd = newRowIndex - (selectedRows[i] - selectedRows[i - 1]);
                            newRowIndex = newEnd;
                        }
                    }
                    break;
                default:
                    // DO NOTHING
            }
            // The selection is rebuilt one row at a time so moved rows that are not adjacent stay
            // selected.
            PresetTable.getInstance().clearRowSelection();
            for (int i = 0; i < newSelectedRows.length; i++) {
                PresetTable.getInstance().addRowsToSelection(newSelectedRows[i], newSelectedRows[i]);
                Constants.logDebug(PresetAction.class, "Moved presets from: " + selectedRows[i] + " to: " + newSelectedRows[i] + "]");
            }
            // Scrolls to the leading edge of the moved block: its first row when going up, its
            // last row when going down.
            if (up) {
                Rectangle r = PresetTable.getInstance().getCellRect(newSelectedRows[0], 0, true);
                PresetTable.getInstance().scrollRectToVisible(r);
            } else {
                Rectangle r = PresetTable.getInstance().getCellRect(newSelectedRows[selectedRows.length-1], 0, true);
                PresetTable.getInstance().scrollRectToVisible(r);
            }
            TranslatorController.getInstance().setEnabled(true);
        }
    }
    
    /**
     * Collects preset data for each preset selected in the preset table
     * and returns that data in a list.
     * 
     * @return the selected preset data
     */
    private static ArrayList collectSelectedPresetData() {
        // Always returns a list, empty without a selection; presets whose data comes back null are
        // skipped, so the list can be shorter than the selection.
        final ArrayList clipboardData = new ArrayList();
        final TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        if (trackSelection.hasPresetSelection()) {
            final int[] selectedRows = PresetTable.getInstance().getSelectedRows();
            clipboardData.ensureCapacity(selectedRows.length);
            for (int i = 0; i < selectedRows.length; i++) {
                final String[] presetData = PresetJNI.getClipboardData(selectedRows[i]);
                if (presetData != null) {
                    clipboardData.add(presetData);
                }
            }
        }
        return clipboardData;
    }
    
    /**
     * Inserts presets created from the preset data in <b>clipboardData</b> at the
     * place given by <b>insertPosition</b>.
     * 
     * @param clipboardData list of all the data required for creating presets
     * @param insertPosition determines where the presets are inserted
     * @return {@code true} if at least one preset was inserted
     */
    private static boolean pastePresets(final ArrayList clipboardData, final InsertPosition insertPosition) {
        // A null list, as a failed clipboard read may give, counts as nothing pasted, which lets
        // the paste branch fall back to translators.
        if (clipboardData == null) {
            return false;
        }
        final TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        InsertPosition position = insertPosition;
        // With several rows selected there is no single lead row to insert at, so the paste goes
        // after the selected block.
        if (position == InsertPosition.LEAD_SELECTION && TranslatorSelection.hasMultiplePresetRows()) {
            position = InsertPosition.AFTER_LAST_SELECTED;
        }
        int insertAt = 0;
        switch (position) {
            case FIRST:
                insertAt = 0;
                break;
            case LEAD_SELECTION:
                // New presets take the lead preset's index and push it down; with no lead index
                // they are appended.
                insertAt = trackSelection.getPresetIndex();
                if (insertAt < 0) {
                    insertAt = PresetJNI.getPresetCount();
                }
                break;
            case AFTER_LAST_SELECTED:
                insertAt = PresetTable.getInstance().getSelectionHandler().getLastSelectedIndex() + 1;
                if (insertAt == 0) { // nothing selected: append at the end
                    insertAt = PresetJNI.getPresetCount();
                }
                break;
            case LAST:
                insertAt = PresetJNI.getPresetCount();
                break;
            default:
                // DO NOTHING
        }
        // insertAt advances only on success, so inserted presets are consecutive and any
        // difference from the start index means at least one was added; e.g. three entries at
        // index 4 with the second rejected give presets at 4 and 5, insertAt 6, and rows 4 to 5
        // selected.
        final int lowestInsertIndex = insertAt;
        for (int i = 0; i < clipboardData.size(); i++) {
            if (PresetJNI.addFromClipboardData((String[])clipboardData.get(i), insertAt)) {
                insertAt++;
            }
        }
        if (lowestInsertIndex != insertAt) {
            TranslatorController.getInstance().setEnabled(true);
            PresetTable.getInstance().loadPresetRange(lowestInsertIndex, PresetJNI.getPresetCount());
            PresetTable.getInstance().selectRows(lowestInsertIndex, insertAt - 1);
            Rectangle r = PresetTable.getInstance().getCellRect(insertAt - 1, 0, true);
            PresetTable.getInstance().scrollRectToVisible(r);
            TranslatorTable.getInstance().loadPreset(-1, true);
            TranslatorController.getInstance().refresh();
            return true;
        }
        return false;
    }
    
    /**
     * Moves preset data from the current preset screen to the clipboard or 
     * duplicates its data by storing it in a clipboard object. The selected 
     * presets are either completely removed (and their table entries as well) or
     * remain, depending on whether "cut" or "copy" has instructed this method.
     * 
     * @param doCut if {@code true} the operation is <b>cut</b>, otherwise <b>copy</b>
     */
    private static void cutOrCopySelectedPresets(final boolean doCut) {
        final TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        if (trackSelection.hasPresetSelection()) {
            final ArrayList clipboardData = collectSelectedPresetData();
            final StringBuffer buffer = new StringBuffer();
            final String newline = System.getProperty("line.separator");
            final int[] selectedRows = PresetTable.getInstance().getSelectedRows();
            // The plain-text form is the full text export for one preset, or one "index: name"
            // line per preset for several, such as "2: Piano", each ended with the system line
            // separator.
            if (selectedRows.length == 1) { // single preset
                String[] fullText = PresetJNI.exportAsText(selectedRows[0]);
                if (fullText != null) {
                    for (final String line : fullText) {
                        buffer.append(line + newline);
                    }
                }
            } else { // multiple presets
                for (int i = 0; i < selectedRows.length; i++) {
                    buffer.append(Integer.toString(selectedRows[i]) + ": " + PresetJNI.getPresetName(selectedRows[i]) + newline);
                }
            }
            (new PresetClipboardTransfer(buffer.toString(), clipboardData)).copyToClipboard();
            clipboardHasPresets = true;
            TranslatorAction.clipboardCopied = false;
            // Cut reuses the delete path with its confirmation dialog, so if the user declines,
            // the presets stay in the table but remain on the clipboard.
            if (doCut) {
                deleteSelectedPresets();
            }
            TranslatorController.getInstance().refresh();
        }
    }
    
    /**
     * Returns true if there is current clipboard data available to paste into the editor.
     * 
     * @return true if there is data in the clipboard
     */
    public static boolean canPaste() {
        // Copied presets can always be pasted; copied translators only when exactly one preset is
        // selected to receive them.
        if (clipboardHasPresets) {
            return true;
        } 
        final TranslatorSelection trackSelection = TranslatorSelection.getInstance();
        if (TranslatorAction.clipboardCopied && trackSelection.hasPresetSelection() && !TranslatorSelection.hasMultiplePresetRows()) {
            return true;
        }
        return false;
    }
}
