/*
 * Shows presets as a two-column table: a check column holding each preset's active flag and a name
 * column holding "[index] name". Edits are passed to the native preset list through MTHighLevel.
 * Rows are filled by setRowValues from (flag, name) string pairs, whether they come from
 * loadPresets, loadPreset, loadPresetRange or a newly added preset. Names are edited bare:
 * editCellAt strips the prefix, and editingStopped checks uniqueness, renames natively and puts
 * the prefix back. Clicking the check cell toggles the native enabled state, and gaining focus
 * switches the controller to preset mode.
 */
package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.PresetJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.actions.MainActions;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.dialogs.DialogHelper;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;

/**
 * <p>Main Table .
 */
public final class PresetTable extends BaseTable implements Marker, FocusListener, MouseListener {

  /**
   * Single instance, created on the first getInstance call.
   */
  private static PresetTable presetTable;

  private PortSelectionListener selectionHandler;

  /**
   * Index of the name column in both the model and the column model; the check column is index 0.
   */
  private int nameColumnIndex = 1;

  /**
   * Raised while setRowValues writes a row and lowered in its finally block, so it is above zero
   * only during that write.
   */
  private int updateDepth = 0;

  /**
   * Starts at -1 and is handed out by getLastRow.
   */
  private int lastRow = -1;

  /**
   * Static access to this instance.
   *
   * @return PresetTable
   */
  public static PresetTable getInstance() {
    // Construction reads MainActions from the main frame, so the first call must come after
    // MidiTranslator's main frame exists.
    if (presetTable == null)presetTable = new PresetTable();
    return presetTable;
  }

  private PresetTable() {
    model = new PresetTableModel();
    setModel(model);
    // Column 0 holds the active flag and column 1 the prefixed name; PresetTableModel lets only
    // column 1 be edited.
    model.addColumn(" ");
    model.addColumn("Name");

    DefaultTableColumnModel dtcm = (DefaultTableColumnModel)getColumnModel();
    checkColumn = dtcm.getColumn(0);
    nameColumn = dtcm.getColumn(nameColumnIndex);

    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // The check column keeps a fixed 20-pixel width, while AUTO_RESIZE_LAST_COLUMN gives the rest
    // of the width to the name column.
    checkColumn.setPreferredWidth(20);
    checkColumn.setResizable(false);

    nameColumn.setResizable(false);

    selectionHandler = new PortSelectionListener();
    getSelectionModel().addListSelectionListener(selectionHandler);
    addMouseListener(this);
    addFocusListener(this);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    this.setTableHeader(null);
    // Shortcuts use Command on macOS and Ctrl elsewhere; on other systems
    // BaseTable.processKeyBinding sends these modifier strokes straight to the bound actions.
    int ctrlMask = (Constants.isMacOs() ? KeyEvent.META_MASK : KeyEvent.CTRL_MASK);

    MainActions ma = MidiTranslator.getMainFrame().getMainActions();

    bindKey(KeyEvent.VK_F2, 0, "rename", ma.getRenamePresetAction());
    bindKey(KeyEvent.VK_D, ctrlMask, "duplicate", ma.getDuplicatePresetAction());

    bindKey(KeyEvent.VK_UP, ctrlMask, "moveUp", ma.getPresetUpAction());
    bindKey(KeyEvent.VK_DOWN, ctrlMask, "moveDown", ma.getPresetDownAction());
    bindKey(KeyEvent.VK_UP, ctrlMask | KeyEvent.SHIFT_MASK, "moveTop", ma.getPresetTopAction());
    bindKey(KeyEvent.VK_DOWN, ctrlMask | KeyEvent.SHIFT_MASK, "moveBottom", ma.getPresetBottomAction());

    bindKey(KeyEvent.VK_X, ctrlMask, "cut", ma.getCutPresetAction());
    bindKey(KeyEvent.VK_C, ctrlMask, "copy", ma.getCopyPresetAction());
    bindKey(KeyEvent.VK_V, ctrlMask, "paste", ma.getPastePresetAction());

    if (Constants.isMacOs()) {
      bindKey(KeyEvent.VK_BACK_SPACE, 0, "delete", ma.getDeletePresetAction());
    } else {
      bindKey(KeyEvent.VK_DELETE, 0, "delete", ma.getDeletePresetAction());
      // These extra strokes reuse the "cut", "copy" and "paste" ids, so they reach the actions
      // that bindKey already stored in the action map.
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_MASK), "cut");
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, ctrlMask), "copy");
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK), "paste");

    }


  }

  /**
   * Selects the passed rows and applies before.
   *
   * @param index1 int
   * @param index2 int
   * @param apply boolean
   */
  public final void selectAndApply(int index1, int index2, boolean apply) {
    // With apply set, TranslatorTable loads the preset with -1 and true only after the selection
    // has changed.
    getSelectionModel().setSelectionInterval(index1, index2);
    if (apply)  TranslatorTable.getInstance().loadPreset(-1, true);
  }

  /**
   * Adds a new Preset.
   */
  public final void addNewPreset() {
    PresetTable table = this;

    String base = "New Preset";
    int cnt = -1;
    int numRows = (table.getModel()).getRowCount();
    String name;

    // Finds the highest number used by existing default names: a row "[0] New Preset" sets cnt to
    // 0, a row "New (3) Preset" sets it to 3, and cnt stays -1 if neither appears.
    for (int i = 0; i < numRows; i++) {
      if ((name = stripIndexPrefix(table.getPresetName(i))) == null) name = table.getPresetName(i);
      if (name.endsWith(base)) cnt = Math.max(cnt, 0);
      else if (name.matches("New .[0-9]+. Preset")) {
        // The number lies between "New (" (five characters) and the closing parenthesis, e.g. "New
        // (12) Preset" gives "12".
        int j = name.indexOf(")", 5);
        if (j != -1) cnt = Math.max(cnt, Integer.valueOf(name.substring(5, j)).intValue());
      }
    }

    name = "";

    // With cnt -1 the name is "New Preset", with 0 it is "New (2) Preset", and with 3 it is "New
    // (4) Preset".
    if (cnt == -1) name = base;
    else if (cnt == 0) name = "New (2) Preset";
    else if (cnt > 0) name = "New (" + (cnt + 1) + ") Preset";

    // Add the preset natively and append a row for it.
    int row = table.model.getRowCount();
    // The native side creates the preset and returns its values; the new row goes after the last
    // existing row, then is selected and applied.
    String[] values = MTHighLevel.addPreset(name);
    setRowValues(row, values);
    selectAndApply(row, row, true);

  }

  private void setRowValues(int row, String[] values) {
    updateDepth++;
    try {
      String[] ss = values;

      // values[0] becomes a Boolean for the check column, and values[1] is shown with the row
      // number, e.g. row 2 named "Drums" shows "[2] Drums".
      Object[] row_data = {isTrueValue(ss[0]), withIndexPrefix(row, ss[1])};
      if (row < 0) return;

      // An existing row has its cells overwritten; a row at or past the end is appended.
      if (row < model.getRowCount()) {
        for (int i = 0; i < row_data.length; i++) {
          model.setValueAt(row_data[i], row, i);
        }
      } else {
        while (row < model.getRowCount() - 1) {
          model.addRow((Object[])null);
        }
        model.addRow(row_data);
      }
    } finally {
      updateDepth--;
    }
  }

  /**
   * Loads the selected preset (row).
   *
   * @param row int
   */
  public final void loadPreset(int row) {
    // Out-of-range rows are ignored, so the native preset is read only for a row that already
    // exists.
    if ((row >= 0) && (row < model.getRowCount()))
      setRowValues(row, MTHighLevel.getPreset(row));
  }

  /**
   * Loads the presets in the range from index1 to index2 (inclusive).
   *
   * @param index1 int
   * @param index2 int
   */
  public final void loadPresetRange(int index1, int index2) {
    // Swaps reversed bounds and clamps them to the native preset count, e.g. (5, 2) with four
    // presets loads rows 2 and 3.
    if (index1 > index2) {
      int i = index2;
      index2 = index1;
      index1 = i;
    }

    int nbrOfPresets = PresetJNI.getPresetCount();
    if (index2 >= nbrOfPresets) index2 = nbrOfPresets - 1;
    if (index1 < 0) index1 = 0;

    for (int i = index1; i <= index2; i++)
      setRowValues(i, MTHighLevel.getPreset(i));
  }

  /**
   * Sets the boolean <code>state</code> to the preset <code>index</code>.
   *
   * @param index int
   * @param state boolean
   */
  public final void setPresetActive(int index, boolean state) {
    (model).setValueAt(state, index, 0);
    MTHighLevel.setPresetEnabled(index, state);
    TranslatorController.getInstance().setEnabled(true);
  }

  /**
   * Returns the Preset name field for the passed selection.
   *
   * @param index int
   * @return String
   */
  public final String getPresetName(int index) { return (String)(model).getValueAt(index, nameColumnIndex); }

  /**
   * The name without its "[index] " prefix, or the whole cell text when it has none; duplicate
   * checks and rename detection compare these.
   */
  private String bareName(int index) {
    String name = getPresetName(index);
    String bare = stripIndexPrefix(name);
    return (bare == null) ? name : bare;
  }

  /**
   * Sets the name of the Preset <code>index</code>.
   *
   * @param index int
   * @param name String
   */
  public final void setPresetName(int index, String name) { (model).setValueAt(name, index, 1); }

  /**
   * Removes the preset.
   *
   * @param index int
   */
  public final void removePreset(int index) {
    // adjustLock(false) is called before the removal and adjustLock(true) in finally, so the
    // second call happens even when removeRow throws for a bad index.
    TranslatorController.getInstance().adjustLock(false);
    try {
      model.removeRow(index);
    } finally {
      TranslatorController.getInstance().adjustLock(true);
    }
  }

  /**
   * Loads all presets from the values []
   *
   * @param values String[]
   * @return int
   */
  public final int loadPresets(String[] values) {

    // values is a flat list of (flag, name) pairs, so an odd length cannot be split and is
    // rejected with a RuntimeException.
    if((values.length % 2) != 0)
      throw new RuntimeException("internal error! Not the correct count of values @see MTHighLevel.cpp::openProject");

    // Sizing the model first makes each setRowValues call overwrite an existing row; six values
    // give three rows.
    model.setRowCount(values.length / 2);
    int n=0;

    // One buffer is reused for each pair; setRowValues builds a fresh row array from it, so one
    // row's values do not carry into the next.
    String[] row_data = new String[2];
    for (int i = 0; i < values.length; i += 2) {
      for (int ri = 0; ri < row_data.length; ri++) {
        row_data[ri] = values[ri+i];
      }
      Constants.logDebug(ProjectAction.class, "Adding Preset: " + row_data[0] + " isActive: " + row_data[1]);
      setRowValues(n, row_data);
      n++;
    }
    // After a load with at least one preset, the first one is selected and applied; an empty list
    // selects nothing.
    if (n > 0) selectAndApply(0, 0, true);
    return n;
  }

  /**
   * Introduce a Keybinding for the passed Action.
   *
   * @param keyCode int
   * @param mask int
   * @param keyId String
   * @param action Action
   */
  private void bindKey(int keyCode, int mask, String keyId, Action action) {
    // The input map links the stroke to keyId and the action map links keyId to the action; the
    // key fires only when both entries exist.
    getInputMap().put(KeyStroke.getKeyStroke(keyCode, mask), keyId);
    getActionMap().put(keyId, action);
  }

  /**
   * Edit Finished on a selected Preset name.
   *
   * @param ce ChangeEvent
   */
  @Override
  public final void editingStopped(ChangeEvent ce) {
    PresetTable pt= this;
    javax.swing.table.TableCellEditor editor = getCellEditor();
    int index = -1;
    String previousName = "";

    // Without an active editor, or with a row beyond the model, the default handling runs and no
    // native rename happens.
    if ((editor != null) && (editingRow < pt.model.getRowCount())) {
      index = editingRow;
    } else {
      super.editingStopped(ce);
      return;
    }


    if (editingColumn == nameColumnIndex) {
      String newName = (String)editor.getCellEditorValue();
      boolean b = true;
      previousName = pt.bareName(index);
      // The typed name is compared with the bare names of all other rows, so a row "[3] Bass" and
      // a typed "Bass" count as a clash.
      for (int i = 0; i < pt.model.getRowCount(); i++) {
        if ((i != index) && (pt.bareName(i).equals(newName))) {
          b = false;
          break;
        }
      }
      if (!b) {
        // If the dialog returns true, the method returns with the editor still open for another
        // try; otherwise removeEditor drops the edit and the old name stays.
        if (DialogHelper.showErrorConfirm("'" + newName + "' is not a valid preset name. Preset names must be unique.<br>" + "Please edit this name or press Cancel to revert the preset name.")) {
          return;
        }

        super.removeEditor();
        return;
      }

    }

    // Stores the edited bare value in the cell before it is compared with the previous name.
    super.editingStopped(ce);
    String presetName;

    if (index >= 0) {
      // Only a name that differs from the bare previous name is sent to the native side and
      // switches the controller to preset mode.
      if ((!previousName.equals(presetName = getPresetName(index)))) {
        Constants.logDebug(this.getClass(), "Renamed index " + index + " to " + presetName);

        MTHighLevel.renamePreset(index, presetName);

        TranslatorController.getInstance().setEnabled(true);
        TranslatorController.getInstance().applyMode(ViewMode.PRESET);
      }
      // Puts the "[index] " prefix back on the cell whether or not the name changed.
      setValueAt(withIndexPrefix(index, presetName), index, 1);
    }
  }

  /**
   * Returns the attached SelectionListener.
   *
   * @return PortSelectionListener
   */
  public final PortSelectionListener getSelectionHandler() {
    return selectionHandler;
  }

  /**
   * Returns the last Row Index which was selected ..
   *
   * @return int
   */
  public final int getLastRow(){
    return lastRow;
  }
  /**
   * Tries to jump into the ItemSelection Edit Mode.
   *
   * @param row int
   * @param column int
   * @param e EventObject
   * @return boolean
   */
  @Override
  public final boolean editCellAt(int row, int column, EventObject e) {
    // Once editing has started in the name column, the editor text loses its prefix and is fully
    // selected, so the user edits the bare name.
    boolean b = super.editCellAt(row, column, e);
    if ((column == 1) && (b)) {
      focusAndSelectText(getEditorComponent());
    }
    return b;
  }

  /**
   * MouseListener Implementation.
   *
   * @param e MouseEvent
   */
  public final void mouseClicked(MouseEvent e) {
    int i = rowAtPoint(e.getPoint());
    if (i < 0) return;
    // Only clicks inside the check column's cell of the clicked row toggle the flag; clicks on the
    // name are not handled here.
    java.awt.Rectangle rect = this.getCellRect(i, 0, false);

    Constants.logDebug(getClass(), "Click presetIndex=" + i + "  x=" + e.getX() + "  rect.x=" + rect.x + "  rect.width=" + rect.width);

    if ((e.getX() >= rect.x) && (e.getX() < rect.x + rect.width)) {
      PresetTable pt = this;

      // The cast relies on column 0 holding a Boolean, which setRowValues stores; the new flag
      // goes to the cell, the native preset and the preset view.
      boolean b = !((Boolean)pt.model.getValueAt(i, 0)).booleanValue();
      pt.model.setValueAt(b, i, 0);
      MTHighLevel.setPresetEnabled(i, b);
      TranslatorController.getInstance().setEnabled(true);
      MidiTranslator.getMainFrame().getMainPanel().getPresetPane().getPresetView().refresh();
    }
  }

  /**
   * MouseListener Implementation.
   *
   * @param e MouseEvent
   */
  public final void mouseEntered(MouseEvent e) {
  }

  /**
   * MouseListener Implementation.
   *
   * @param e MouseEvent
   */
  public final void mouseExited(MouseEvent e) {
  }

  /**
   * MouseListener Implementation.
   *
   * @param e MouseEvent
   */
  public final void mousePressed(MouseEvent e) {
    // A right-click on an unselected row selects just that row, while a right-click on an already
    // selected row keeps the existing multi-row selection.
    if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
      int i = rowAtPoint(e.getPoint());
      if (i < 0) return;
      ListSelectionModel lsm = getSelectionModel();
      if (!lsm.isSelectedIndex(i)) {
        lsm.setSelectionInterval(i, i);
      }
    }
  }

  /**
   * MouseListener Implementation.
   *
   * @param e MouseEvent
   */
  public final void mouseReleased(MouseEvent e) {
  }

  /* *****************************************************************************************************************
   *  FocusListener implementation.
   */
  public final void focusGained(FocusEvent fe) {
    // The mode is set only when it differs, so refocusing the table while in preset mode changes
    // nothing.
    if (TranslatorController.getInstance().getMode() != ViewMode.PRESET)
      TranslatorController.getInstance().setMode(ViewMode.PRESET);
  }

  public final void focusLost(FocusEvent fe) { }
  /* **************************************************************************************************************** */

}
