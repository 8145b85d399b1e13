/*
 * Singleton table listing the translators of one preset in five columns: an active check box,
 * name, trigger, action and options. Rows are filled from string arrays returned by MTHighLevel
 * through updateRow, and loadPreset reads a whole preset as five strings per translator. Name
 * edits, check-box clicks and new translators are written back through MTHighLevel, and
 * TranslatorController is told about each change. The first getInstance call reads the main
 * frame's actions for the key bindings, so the main frame must exist by then.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.actions.MainActions;
import com.selrimex.mt.swing.actions.OptionAction2;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public final class TranslatorTable extends BaseTable implements FocusListener, MouseListener {
    /**
     * Non-zero while updateRow is writing cells.
     */
    private int updateDepth;
    private static TranslatorTable instance;
    /**
     * Preset whose translators are loaded; -1 until the first load, and it lets loadPreset skip
     * reloading the same preset.
     */
    private int presetIndex;
    private TableColumn triggerColumn;
    private TableColumn actionColumn;
    private TableColumn optionsColumn;
    /**
     * Model column indexes; column 0 is the active check box.
     */
    private int nameIndex = 1;
    private int triggerIndex = 2;
    private int actionIndex = 3;
    private int optionsIndex = 4;
    private SelectionWatcher selectionHandler;

    public static TranslatorTable getInstance() {
        if (instance == null) {
            instance = new TranslatorTable();
        }
        return instance;
    }

    private TranslatorTable() {
        // model, checkColumn and nameColumn are fields of BaseTable.
        this.model = new TranslatorTableModel();
        super.setModel(this.model);
        this.updateDepth = 0;
        this.presetIndex = -1;
        this.model.addColumn(" ");
        this.model.addColumn("Name");
        this.model.addColumn("Incoming Trigger");
        this.model.addColumn("Outgoing Action");
        this.model.addColumn("Options");
        DefaultTableColumnModel cm = (DefaultTableColumnModel) this.getColumnModel();
        this.checkColumn = cm.getColumn(0);
        this.nameColumn = cm.getColumn(1);
        this.triggerColumn = cm.getColumn(2);
        this.actionColumn = cm.getColumn(3);
        this.optionsColumn = cm.getColumn(4);
        // Auto-resize is off so the preferred widths hold and extra width scrolls horizontally.
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        this.checkColumn.setPreferredWidth(20);
        this.checkColumn.setResizable(false);
        this.nameColumn.setPreferredWidth(150);
        this.triggerColumn.setPreferredWidth(210);
        this.actionColumn.setPreferredWidth(210);
        this.optionsColumn.setPreferredWidth(150);
        this.selectionHandler = new SelectionWatcher();
        this.getSelectionModel().addListSelectionListener(this.selectionHandler);
        this.addMouseListener(this);
        this.addFocusListener(this);
        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        int modifier;
        // Shortcuts use Command on macOS and Ctrl elsewhere.
        if (Constants.isMacOs()) {
            modifier = InputEvent.META_MASK;
        } else {
            modifier = InputEvent.CTRL_MASK;
        }
        MainActions actions = MidiTranslator.getMainFrame().getActions();
        bindKey(KeyEvent.VK_F2, 0, "rename", actions.getRenameTranslatorAction());
        bindKey(KeyEvent.VK_D, modifier, "duplicate", actions.getDuplicateTranslatorAction());
        bindKey(KeyEvent.VK_UP, modifier, "moveUp", actions.getTranslatorUpAction());
        bindKey(KeyEvent.VK_DOWN, modifier, "moveDown", actions.getTranslatorDownAction());
        bindKey(KeyEvent.VK_UP, modifier | InputEvent.SHIFT_MASK, "moveTop", actions.getTranslatorTopAction());
        bindKey(KeyEvent.VK_DOWN, modifier | InputEvent.SHIFT_MASK, "moveBottom", actions.getTranslatorBottomAction());
        bindKey(KeyEvent.VK_X, modifier, "cut", actions.getCutTranslatorAction());
        bindKey(KeyEvent.VK_C, modifier, "copy", actions.getCopyTranslatorAction());
        bindKey(KeyEvent.VK_V, modifier, "paste", actions.getPasteTranslatorAction());
        if (Constants.isMacOs()) {
            bindKey(KeyEvent.VK_BACK_SPACE, 0, "delete", actions.getDeleteTranslatorAction());
        } else {
            bindKey(KeyEvent.VK_DELETE, 0, "delete", actions.getDeleteTranslatorAction());
            // These extra keys reuse action names that bindKey registered above, so they trigger
            // the same actions.
            this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK), "cut");
            this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, modifier), "copy");
            this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.SHIFT_MASK), "paste");
        }
    }

    private static int getSelectedPresetIndex() {
        return PresetTable.getInstance().getSelectionHandler().getSelectedRow();
    }

    /**
     * With no preset selected, an empty preset table gets a new preset at index 0, while a
     * non-empty one reports error 003. The new translator is appended: with 3 rows it gets index
     * 3.
     */
    public final void addNewTranslator() {
        int presetIndex = getSelectedPresetIndex();
        if (presetIndex == -1) {
            PresetTable table = PresetTable.getInstance();
            if (table.getModel().getRowCount() != 0) {
                MidiTranslator.reportError("003", "no preset selected");
                return;
            }
            table.addNewPreset();
            presetIndex = 0;
        }
        String name = "New Translator";
        int translatorIndex = this.model.getRowCount();
        String[] data = MTHighLevel.addTranslator(presetIndex, name);
        MTHighLevel.setTranslatorEnabled(presetIndex, translatorIndex, true);
        this.updateRow(translatorIndex, data);
        // The default MIDI trigger and empty action are only created while Constants.trayEnabled
        // is set.
        if (Constants.trayEnabled) {
            MTHighLevel.createMIDITranslation(presetIndex, translatorIndex, true, "", "");
            MTHighLevel.createNoneTranslation(presetIndex, translatorIndex, false);
        }
        // Selects the new row and opens the trigger section so it can be set up straight away.
        this.selectRows(translatorIndex, translatorIndex);
        MidiTranslator.getMainFrame().getNavigation().openSection(ViewMode.TRIGGER);
        TranslatorController.getInstance().setEnabled(true);
    }

    /**
     * Ignores null or empty data and negative rows. Column 1 shows the name with its index prefix.
     * An existing row is overwritten cell by cell; otherwise the data is appended as a new last
     * row, and callers such as loadTranslators and addNewTranslator pass the next free index.
     */
    public final void updateRow(int row, String[] trData) {
        TranslatorTable table = this;
        if (trData != null && trData.length != 0 && row >= 0) {
            table.updateDepth++;
            try {
                PresetRecord record = new PresetRecord(trData);
                Object[] data = new Object[5];
                data[0] = record.isActive();
                data[table.nameIndex] = withIndexPrefix(row, record.getName());
                data[table.triggerIndex] = record.getNote();
                data[table.actionIndex] = record.getExtra();
                data[table.optionsIndex] = record.getVersion();
                if (row < table.model.getRowCount()) {
                    int ix = 0;
                    int cnt = data.length;
                    while (ix < cnt) {
                        int i = ix++;
                        table.model.setValueAt(data[i], row, i);
                    }
                } else {
                    while (row < table.model.getRowCount() - 1) {
                        table.model.addRow((Object[]) null);
                    }
                    table.model.addRow(data);
                }
            } finally {
                // The finally block restores the counter even if parsing or a cell write throws.
                table.updateDepth--;
            }
        }
    }

    /**
     * Re-reads one translator of the selected preset; nothing happens for a negative index or when
     * no preset is selected.
     */
    public final void refreshRow(int tran) {
        if (tran >= 0) {
            int preset = getSelectedPresetIndex();
            if (preset >= 0) {
                String[] trData = MTHighLevel.getTranslator(preset, tran);
                updateRow(tran, trData);
            }
        }
    }

    /**
     * The bounds may come in either order and are clamped to existing translators: refreshRows(7,
     * 2) with 5 translators refreshes rows 2 to 4.
     */
    public final void refreshRows(int fromRow, int toRow) {
        TranslatorTable table = this;
        if (fromRow > toRow) {
            int fromRowTemp = fromRow;
            fromRow = toRow;
            toRow = fromRowTemp;
        }
        int preset = getSelectedPresetIndex();
        int endRow = TranslatorJNI.getTranslatorCount(preset);
        if (toRow >= endRow) {
            toRow = endRow - 1;
        }
        if (fromRow < 0) {
            fromRow = 0;
        }
        int index = fromRow;
        while (index <= toRow) {
            String[] trData = MTHighLevel.getTranslator(preset, index);
            table.updateRow(index, trData);
            ++index;
        }
    }

    /**
     * Splits the flat array into rows of five strings and returns the row count; 15 strings give 3
     * rows. A length that isn't a multiple of five throws.
     */
    private int loadTranslators(String[] trData) {
        TranslatorTable table = this;
        int multiplier = 5;
        if (trData.length % multiplier != 0) {
            throw new RuntimeException(
                    "internal error! Not the correct count of values @see MTHighLevel.cpp::getTranslators");
        }
        String[] rowData = new String[multiplier];
        int row = 0;
        int rowOffset = 0;
        while (rowOffset < trData.length) {
            for (int col = 0; col < multiplier; col++) {
                rowData[col] = trData[col + rowOffset];
            }
            table.updateRow(row, rowData);
            int next = row + 1;
            rowOffset += multiplier;
            row = next;
        }
        return row;
    }

    /**
     * Returns the cell text, which still carries the index prefix.
     */
    public final String getTranslatorName(int index) {
        return (String) this.model.getValueAt(index, this.nameIndex);
    }

    /**
     * Cancels any edit so that no editor points at a removed row, then removes rows from the end.
     * The lock is restored in finally even if a removal throws.
     */
    public final void clearRows() {
        TranslatorController.getInstance().adjustLock(false);
        try {
            if (isEditing()) {
                this.removeEditor();
            }
            while (this.model.getRowCount() > 0) {
                this.removeRow(model.getRowCount() - 1);
            }
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }
    }

    /**
     * Maps the keystroke to the name in the input map and the name to the action in the action
     * map.
     */
    private void bindKey(int key, int modifiers, String name, Action action) {
        this.getInputMap().put(KeyStroke.getKeyStroke(key, modifiers), name);
        this.getActionMap().put(name, action);
    }

    /**
     * Takes the stored name without its prefix before the edit is committed. After super commits
     * the raw edited text, a changed name is sent to the engine for the preset in
     * TranslatorSelection. The cell is then always rewritten with its prefix.
     */
    @Override
    public final void editingStopped(ChangeEvent e) {
        TableCellEditor cellEditor = this.getCellEditor();
        int row = -1;
        String lastName = "";
        if (cellEditor != null) {
            if (this.editingRow < this.model.getRowCount()) {
                row = this.editingRow;
                if (this.editingColumn == this.nameIndex) {
                    cellEditor.getCellEditorValue();
                    // The stored name carries the index prefix; the edited name does not.
                    lastName = stripIndexPrefix(this.getTranslatorName(row));
                    if (lastName == null) {
                        lastName = this.getTranslatorName(row);
                    }
                }
            }
        }
        super.editingStopped(e);
        if (row >= 0) {
            String newName = this.getTranslatorName(row);
            if (!lastName.equals(newName)) {
                TranslatorSelection track = TranslatorSelection.getInstance();
                Constants.logDebug(this.getClass(), "Renamed preset " + track.getPresetIndex() + " translator " + row + " to " + newName);
                MTHighLevel.renameTranslator(
                        track.getPresetIndex(),
                        row,
                        newName
                );
                TranslatorController.getInstance().setEnabled(true);
                TranslatorController.getInstance().applyMode(ViewMode.TRIGGER);
            }
            this.setValueAt(
                    withIndexPrefix(row, newName),
                    row,
                    1
            );
        }
    }

    /**
     * A negative index means the preset from TranslatorSelection. The reload happens only when the
     * preset changes or is forced, and an invalid index loads preset 0's translators while still
     * recording the requested index.
     */
    public final void loadPreset(int presetIndex, boolean forceReload) {
        int trackIndex = presetIndex;
        String[] trData;
        if ((trackIndex = presetIndex) < 0) {
            trackIndex = TranslatorSelection.getInstance().getPresetIndex();
        }
        if (this.presetIndex != trackIndex || forceReload) {
            int rowCount;
            Constants.logInfo(this.getClass(), "Set Preset: " + trackIndex);
            if (MTHighLevel.isPresetIndexValid(trackIndex)) {
                trData = MTHighLevel.getTranslators(trackIndex);
            } else {
                trData = MTHighLevel.getTranslators(0);
            }
            rowCount = this.loadTranslators(trData);
            // Trims rows left over from a longer previous preset: 8 old rows and 3 new translators
            // drop rows 3 to 7.
            this.model.setRowCount(rowCount);
            if (rowCount > 0) {
                this.selectRows(0, 0);
            } else {
                this.selectRows(-1, -1);
            }
            this.presetIndex = trackIndex;
        }
    }

    public final SelectionWatcher getSelectionHandler() {
        return this.selectionHandler;
    }

    public final int getPresetIndex() {
        return this.presetIndex;
    }

    /**
     * Once editing of the name column starts, focuses the editor and selects its text.
     */
    @Override
    public final boolean editCellAt(int row, int column, EventObject e) {
        boolean editable = super.editCellAt(row, column, e);
        if (column == 1 && editable) {
            focusAndSelectText(this.getEditorComponent());
        }
        return editable;
    }

    /**
     * If no preset is selected, the last preset row is selected first. A click inside column 0 of
     * the row toggles the active flag in both the model and the engine. A left double-click with a
     * translator selected opens the trigger section.
     */
    public final void mouseClicked(MouseEvent e) {
        Rectangle rect;
        TranslatorSelection track;
        boolean active;
        int preset;
        int translatorIndex = this.rowAtPoint(e.getPoint());
        if (translatorIndex < 0) {
            return;
        }
        rect = this.getCellRect(translatorIndex, 0, false);
        if (!(track = TranslatorSelection.getInstance()).hasPresetSelection()) {
            int rowToSelect = PresetTable.getInstance().getLastRow();
            PresetTable.getInstance().selectAndApply(rowToSelect, rowToSelect, false);
        }
        Constants.logDebug(this.getClass(), "Click translatorIndex=" + translatorIndex + "  x=" + e.getX() + "  rect.x=" + rect.x + "  rect.width=" + rect.width);
        if (e.getX() >= rect.x && e.getX() < rect.x + rect.width) {
            active = (Boolean) this.model.getValueAt(translatorIndex, 0);
            preset = getSelectedPresetIndex();
            this.model.setValueAt(!active, translatorIndex, 0);
            MTHighLevel.setTranslatorEnabled(preset, translatorIndex, !active);
            TranslatorController.getInstance().setEnabled(true);
            MidiTranslator.getMainFrame().getNavigation().getTranslatorTable().getSelectionHandler().refresh();
        }
        if (track.hasPresetSelection() && track.hasTranslatorIndex() && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
            OptionAction2.openSection(ViewMode.TRIGGER);
        }
    }

    public final void mouseEntered(MouseEvent e) {
    }

    public final void mouseExited(MouseEvent e) {
    }

    /**
     * A right-click or popup trigger on an unselected row selects only that row; on an already
     * selected row the multi-selection is kept.
     */
    public final void mousePressed(MouseEvent e) {
        ListSelectionModel selectionModel;
        int row = this.rowAtPoint(e.getPoint());
        if (row < 0) {
            return;
        }
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
            selectionModel = this.getSelectionModel();
            if (!selectionModel.isSelectedIndex(row)) {
                selectionModel.setSelectionInterval(row, row);
            }
        }
    }

    public final void mouseReleased(MouseEvent e) {
    }

    /**
     * Focusing the table switches the controller to trigger mode if it isn't there already.
     */
    public final void focusGained(FocusEvent e) {
        if (TranslatorController.getInstance().getMode() != ViewMode.TRIGGER) {
            TranslatorController.getInstance().setMode(ViewMode.TRIGGER);
        }
    }

    public final void focusLost(FocusEvent e) {
    }
}
