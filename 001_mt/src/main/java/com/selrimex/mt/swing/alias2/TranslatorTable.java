/*
 * Shows the translators of the currently selected preset in a single-instance Swing table, one row
 * per translator plus a placeholder row for adding new ones. Rows are filled from TranslatorJNI
 * through updateRow, which takes a five-string record or fetches one for the selected preset;
 * reloadPreset, updateRowRange and refreshRow all go through it. The selected preset comes from
 * PresetTable's selection listener, so most calls do nothing, or create a preset, until
 * PresetTable has a selection. Name edits go back to the native side in editingStopped, while
 * mouse and key input add translators, update action states and open the trigger panel. Column
 * widths are read from SettingsManager at construction and written back by saveColumnWidths.
 */
package com.selrimex.mt.swing.alias2;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TTransMidiAction;
import com.selrimex.mt.jni.TTransMidiAction.SimpleType;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.jni.VarOrNumber;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.actions.EditActions;
import com.selrimex.mt.swing.actions.PanelType;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public final class TranslatorTable extends PlaceholderRowTable implements MouseListener
{
   /**
    * getInstance creates this lazily and checks and sets it without any locking.
    */
   private static TranslatorTable instance;

   private TableColumn incomingColumn;
   private TableColumn outgoingColumn;
   private TableColumn optionsColumn;
   /**
    * These are the model column positions used by updateRow and must match the order of the
    * addColumn calls in the constructor; column 0 holds the enabled flag.
    */
   private int nameColumnIndex = 1;
   private int incomingColumnIndex = 2;
   private int outgoingColumnIndex = 3;
   private int optionsColumnIndex = 4;
   private TranslatorSelectionListener selectionListener;

   @SuppressWarnings("WeakerAccess")
   public static TranslatorTable getInstance()
   {
      if (instance == null)
         instance = new TranslatorTable();
      return instance;
   }

   private TranslatorTable()
   {
      // The five columns are added in the order the index fields expect: enabled flag, name,
      // incoming trigger, outgoing action, options.
      super(EditPanelType.TRIGGER, new TranslatorTableModel());
      tableModel.addColumn(" ");
      tableModel.addColumn("Name");
      tableModel.addColumn("Incoming Trigger");
      tableModel.addColumn("Outgoing Action");
      tableModel.addColumn("Options");
      DefaultTableColumnModel columnModel = (DefaultTableColumnModel) getColumnModel();
      primaryColumn = columnModel.getColumn(0);
      secondaryColumn = columnModel.getColumn(1);
      incomingColumn = columnModel.getColumn(2);
      outgoingColumn = columnModel.getColumn(3);
      optionsColumn = columnModel.getColumn(4);
      {
         SettingsManager settings = SettingsManager.getInstance();
         // Auto-resize is off, so the stored widths stay as given instead of being spread across
         // the viewport. Setting both the preferred and the current width makes the stored value
         // apply at once; the checkbox column is fixed at 20 pixels.
         setAutoResizeMode(AUTO_RESIZE_OFF);
         primaryColumn.setPreferredWidth(20);
         primaryColumn.setResizable(false);
         secondaryColumn.setPreferredWidth(settings.getInt(SettingKey.keyCurrentColumnWidthName));
         secondaryColumn.setWidth(settings.getInt(SettingKey.keyCurrentColumnWidthName));
         incomingColumn.setPreferredWidth(settings.getInt(SettingKey.keyCurrentColumnWidthIn));
         incomingColumn.setWidth(settings.getInt(SettingKey.keyCurrentColumnWidthIn));
         outgoingColumn.setPreferredWidth(settings.getInt(SettingKey.keyCurrentColumnWidthOut));
         outgoingColumn.setWidth(settings.getInt(SettingKey.keyCurrentColumnWidthOut));
         optionsColumn.setPreferredWidth(settings.getInt(SettingKey.keyCurrentColumnWidthOptions));
         optionsColumn.setWidth(settings.getInt(SettingKey.keyCurrentColumnWidthOptions));
      }
      selectionListener = new TranslatorSelectionListener();
      getSelectionModel().addListSelectionListener(selectionListener);
      addMouseListener(this);
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      EditActions.bindKeys(this);
      {
         // Space calls updateTranslatorActions(-1) through ToggleActiveAction2, which acts on the
         // lowest selected row.
         bindAction(KeyEvent.VK_SPACE, 0, "toggleActive", new ToggleActiveAction2(this));
      }
      loadIcons();
      setPlaceholderText("[Add Translator]");
      // No preset has been loaded yet, so the placeholder is placed after zero translators.
      updatePlaceholderRow(0);
   }

   /**
    * Saves the widths of the four resizable columns under the same keys the constructor reads; the
    * fixed checkbox column is not saved.
    */
   public final void saveColumnWidths(SettingsManager settings)
   {
      settings.putInt(SettingKey.keyCurrentColumnWidthName, secondaryColumn.getWidth());
      settings.putInt(SettingKey.keyCurrentColumnWidthIn, incomingColumn.getWidth());
      settings.putInt(SettingKey.keyCurrentColumnWidthOut, outgoingColumn.getWidth());
      settings.putInt(SettingKey.keyCurrentColumnWidthOptions, optionsColumn.getWidth());
   }

   /**
    * Callers treat a negative result as no preset being selected.
    */
   private static int getSelectedPresetIndex()
   {
      return PresetTable.getInstance().getSelectionListener().getSelectedRow();
   }

   /**
    * Any open cell editor in either table is removed before the native translator list changes.
    */
   public final void addTranslator(int atRow)
   {
      try
      {
         int presetIndex = getSelectedPresetIndex();
         if (isEditing())
            removeEditor();
         if (PresetTable.getInstance().isEditing())
            PresetTable.getInstance().removeEditor();
         // If presets exist but none is selected, the call fails. If there are no presets, one is
         // created, and as the only preset it has index 0.
         if (presetIndex == -1)
         {
            if (PresetTable.getInstance().rowCount() != 0)
               throw new Exception("No preset selected!");
            PresetTable.getInstance().addNewPreset();
            presetIndex = 0;
         }
         // The native call returns the row where the translator was placed, and every later step
         // uses that row rather than atRow.
         int newRow = TranslatorJNI.addTranslator(presetIndex, atRow, "New Translator");
         TranslatorJNI.setTranslatorEnabled(presetIndex, newRow, true);
         // Only when Constants.trayEnabled is set does the new translator get a simple NoteOn MIDI
         // action, built from the literal values shown, and a none translation.
         if (Constants.trayEnabled)
         {
            TTransMidiAction.createSimpleMIDIAction(null, presetIndex, newRow, true, SimpleType.NoteOn, new VarOrNumber("0", ""), new VarOrNumber("64", ""), new VarOrNumber("0", ""), 0, 0, 16, null, null, null);
            MTHighLevel.createNoneTranslation(presetIndex, newRow, false);
         }
         // If the new row is already selected, selecting it again would not change the selection
         // model and so would fire no event, so TRANSLATOR_SELECTED is fired directly instead.
         boolean alreadySelected = getSelectionModel().isSelectedIndex(newRow);
         // A row2 of -1 means through the last translator, so every row shifted by the insert is
         // read again.
         updateRowRange(newRow, -1);
         if (!alreadySelected)
            selectRowRange(newRow, newRow);
         else
            EditorStateManager.getInstance().fireUpdate(UpdateEvent.TRANSLATOR_SELECTED);
         EditorStateManager.getInstance().markChanged();
      }
      catch (Throwable e)
      {
         throw sneakyThrow(e);
      }
   }

   /**
    * Builds one row from a five-string record that TableRowData parses; the name goes through
    * formatIndexedLabel with the row index.
    */
   private void updateRow(int rowIndex, String[] values)
   {
      if ((values == null) || (values.length == 0))
         values = TranslatorJNI.getTranslator(getSelectedPresetIndex(), rowIndex);
      // Nothing changes if no record can be found or rowIndex is negative.
      if ((values == null) || (values.length == 0) || (rowIndex < 0))
         return;
      TableRowData rowData = new TableRowData(values);
      Object[] rowValues = new Object[5];
      rowValues[0] = rowData.isEnabled();
      rowValues[nameColumnIndex] = formatIndexedLabel(rowIndex, rowData.getLabel());
      rowValues[incomingColumnIndex] = rowData.getNote();
      rowValues[outgoingColumnIndex] = rowData.getValue();
      rowValues[optionsColumnIndex] = rowData.getExtra();
      // An existing row is overwritten cell by cell. Otherwise the record is appended after the
      // current model rows.
      if (rowIndex < getRowCount())
      {
         for (int col = 0; col < rowValues.length; col++)
            tableModel.setValueAt(rowValues[col], rowIndex, col);
      }
      else
      {
         for (int row = rowIndex; row < (getRowCount() - 1); row++)
            tableModel.addRow((Object[])null);
         tableModel.addRow(rowValues);
      }
   }

   /**
    * Reads one translator again from the selected preset; a negative row or no selected preset
    * leaves the table unchanged.
    */
   public final void refreshRow(int rowIndex)
   {
      if (rowIndex < 0)
         return;
      int presetIndex = getSelectedPresetIndex();
      if (presetIndex < 0)
         return;
      updateRow(rowIndex, TranslatorJNI.getTranslator(presetIndex, rowIndex));
   }

   @SuppressWarnings("WeakerAccess")
   public final void refreshAllRows()
   {
      // updateRowRange clamps Integer.MAX_VALUE to the last translator.
      updateRowRange(0, Integer.MAX_VALUE);
   }

   /**
    * Reads rows row1 to row2 inclusive again, then shows the placeholder after the last
    * translator. With no preset selected, only the placeholder is hidden and the existing rows
    * stay.
    */
   public final void updateRowRange(int row1, int row2)
   {
      int presetIndex = getSelectedPresetIndex();
      if (presetIndex < 0)
      {
         setPlaceholderRow(false);
         return;
      }
      int itemCount = TranslatorJNI.getTranslatorCount(presetIndex);
      // Worked example, updateRowRange(7, -1) with 4 translators: row2 becomes 3, the pair is
      // swapped to 3..7, row2 is clamped to 3, and only row 3 is read again. With 0 translators
      // the range ends up as 0..-1, so no row is read.
      if (row2 < 0)
         row2 = itemCount - 1;
      if (row1 > row2)
      {
         int temp = row2;
         row2 = row1;
         row1 = temp;
      }
      if (row2 >= itemCount)
         row2 = itemCount - 1;
      if (row1 < 0)
         row1 = 0;
      for (int row = row1; row <= row2; row++)
         updateRow(row, null);
      setPlaceholderRow(true);
      updatePlaceholderRow(itemCount);
   }

   public final String getTranslatorName(int row)
   {
      // Negative and placeholder rows give an empty string; otherwise the name cell is cast to
      // String and trimmed.
      if ((row < 0) || isPlaceholderRow(row))
         return "";
      return ((String) tableModel.getValueAt(row, nameColumnIndex)).trim();
   }

   @Override
   public final void editingStopped(ChangeEvent event)
   {
      // The old name is captured before the superclass commits the edit, so the two values can be
      // compared afterwards.
      TableCellEditor editor = getCellEditor();
      int row = -1;
      String oldValue = "";
      // Only an active editor on a row below rowCount() is tracked; otherwise row stays -1 and
      // nothing after the superclass call runs.
      if ((editor != null) && (editingRow < rowCount()))
      {
         row = editingRow;
         if (editingColumn == nameColumnIndex)
         {
            editor.getCellEditorValue();
            oldValue = getTranslatorName(row);
         }
      }
      // This commits the edited value into the cell, so getTranslatorName now returns the new
      // name.
      super.editingStopped(event);
      if (row >= 0)
      {
         String newValue = getTranslatorName(row);
         // Only a changed name is sent to TranslatorJNI, marks the document as changed, notifies
         // listeners and refreshes the trigger edit panel.
         if (!oldValue.equals(newValue))
         {
            TranslatorSelection selectedTrans = TranslatorSelection.getInstance();
            Constants.logDebug(getClass(), "Renamed preset " + selectedTrans.getPresetIndex() + " translator " + row + " to " + newValue);
            TranslatorJNI.renameTranslator(selectedTrans.getPresetIndex(), row, newValue);
            EditorStateManager.getInstance().markChanged();
            EditorStateManager.getInstance().fireUpdate(UpdateEvent.TRANSLATOR_RENAMED_FROM_LIST);
            EditorStateManager.getInstance().updateEditPanel(EditPanelType.TRIGGER);
         }
         // Column 1 is the name column. The cell is rewritten with the indexed label whether or
         // not the name changed.
         setValueAt(formatIndexedLabel(row, newValue), row, 1);
      }
   }

   /**
    * Holds the preset last loaded by reloadPreset, starting at -1, so the same preset is not
    * reloaded unless forceUpdate is set. The parameter of reloadPreset shadows it.
    */
   private int presetIndex = -1;

   public final void reloadPreset(int presetIndex, boolean forceUpdate, int translatorIndex)
   {
      // A negative argument falls back to the preset recorded in TranslatorSelection.
      if (presetIndex < 0)
         presetIndex = TranslatorSelection.getInstance().getPresetIndex();
      if ((this.presetIndex != presetIndex) || forceUpdate)
      {
         this.presetIndex = presetIndex;
         // Translators come back flattened at five strings each; for example, 15 strings give
         // three rows taken from indices 0-4, 5-9 and 10-14.
         String[] values = TranslatorJNI.getTranslators(presetIndex);
         int index = 0;
         if (values != null)
         {
            // If the length is not a multiple of five, the records cannot be split, so loading
            // stops with an exception.
            if ((values.length % 5) != 0)
               throw new RuntimeException("internal error! Not the correct count of values @see MTHighLevel.cpp::getTranslators");
            tableModel.setRowCount(values.length / 5);
            // The same five-element buffer is refilled for each record before updateRow reads it.
            String[] value_part = new String[5];
            for (int col = 0; col < values.length; col += 5)
            {
               for (int pos = 0; pos < 5; pos++)
                  value_part[pos] = values[pos + col];
               updateRow(index++, value_part);
            }
            setPlaceholderRow(true);
            updatePlaceholderRow(TranslatorJNI.getTranslatorCount(getSelectedPresetIndex()));
         }
         else
         {
            // With no data the table is emptied, and the placeholder is shown only for a real
            // preset index.
            tableModel.setRowCount(0);
            setPlaceholderRow(presetIndex >= 0);
            updatePlaceholderRow(TranslatorJNI.getTranslatorCount(presetIndex));
         }
         // index counts the loaded rows. With rows present, the requested translator is selected,
         // or the first one if none was requested. With no rows, selectRowRange(-1, -1) is called,
         // and TranslatorSelection then refreshes.
         if (index > 0)
         {
            if (translatorIndex != -1)
               selectRowRange(translatorIndex, translatorIndex);
            else
               selectRowRange(0, 0);
         } else
            selectRowRange(-1, -1);
         TranslatorSelection.getInstance().refreshSelection();
      }
   }

   @Override
   public final boolean editCellAt(int row, int column, EventObject event)
   {
      // When editing starts successfully in the name column, the editor component is passed to
      // focusAndSelect.
      boolean success = super.editCellAt(row, column, event);
      if ((column == 1) && success)
         focusAndSelect(getEditorComponent());
      return success;
   }

   @SuppressWarnings("WeakerAccess")
   public final TranslatorSelectionListener getSelectionListener()
   {
      return selectionListener;
   }

   @SuppressWarnings("WeakerAccess")
   public final int getPresetIndex()
   {
      return presetIndex;
   }

   @SuppressWarnings("WeakerAccess")
   public final void updateTranslatorActions(int clickedRow)
   {
      // A negative clickedRow falls back to the lowest selected row, and a placeholder row adds a
      // translator at -1.
      if (clickedRow < 0)
         clickedRow = selectionModel.getMinSelectionIndex();
      if (isPlaceholderRow(clickedRow))
         EditActions.addTranslatorAt(-1);
      int row = clickedRow;
      // No row and the placeholder count as inactive. Otherwise column 0's enabled flag is read,
      // and setItemsActive gets the opposite value; for example, an enabled row gives false.
      boolean active = ((row < 0) | isPlaceholderRow(row)) ? false : ((Boolean) tableModel.getValueAt(row, 0));
      EditActions.setItemsActive(PanelType.Translator, !active);
   }

   @Override
   public final void mouseClicked(MouseEvent event)
   {
      // Clicks outside any row are ignored.
      int clickedRow = rowAtPoint(event.getPoint());
      if (clickedRow < 0)
         return;
      // Only the horizontal range of the checkbox column in the clicked row matters below.
      Rectangle cellRect = getCellRect(clickedRow, 0, false);
      TranslatorSelection translatorSelection = TranslatorSelection.getInstance();
      // If TranslatorSelection has no preset, selectPreset is called with the preset table's own
      // selected index at both ends, before the preset check further down runs again.
      if (!translatorSelection.hasPresetSelection())
      {
         PresetTable presetTable = PresetTable.getInstance();
         int presetIndex = presetTable.getSelectedIndex();
         presetTable.selectPreset(presetIndex, presetIndex, false);
      }
      if (isPlaceholderRow(clickedRow))
         EditActions.addTranslatorAt(-1);
      else
      {
         if ((event.getX() >= cellRect.x) && (event.getX() < (cellRect.x + cellRect.width)))
            updateTranslatorActions(clickedRow);
         // A left double-click opens the trigger panel only when both a preset and a translator
         // are selected.
         if (translatorSelection.hasPresetSelection() && translatorSelection.hasTranslatorIndex())
            if ((SwingUtilities.isLeftMouseButton(event)) && (event.getClickCount() == 2))
               ViewActions.showPanel(EditPanelType.TRIGGER, -1);
      }
   }

   @Override
   public final void mouseEntered(MouseEvent mouseEvent)
   {

   }

   @Override
   public final void mouseExited(MouseEvent mouseEvent)
   {

   }

   @Override
   public final void mousePressed(MouseEvent event)
   {
      int clickedRow = rowAtPoint(event.getPoint());
      if (clickedRow < 0)
         return;
      // A right-click or popup trigger moves the selection to the clicked row unless that row is
      // already selected, so an existing multi-row selection is kept.
      if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
      {
         ListSelectionModel listSelectionModel = getSelectionModel();
         if (!listSelectionModel.isSelectedIndex(clickedRow))
            listSelectionModel.setSelectionInterval(clickedRow, clickedRow);
      }
   }

   @Override
   public final void mouseReleased(MouseEvent event)
   {
   }

   @Override
   public final void onUpdate(UpdateEvent event)
   {
      // After the superclass handles the event, a rename from the properties panel reads just the
      // selected translator's row again, and REDISPLAY_PRESET reads every row again.
      super.onUpdate(event);
      if (event == UpdateEvent.TRANSLATOR_RENAMED_FROM_PROPERTIES)
      {
         TranslatorSelection translatorSelection = TranslatorSelection.getInstance();
         if (translatorSelection.hasTranslatorIndex())
            refreshRow(translatorSelection.getTranslatorIndex());
      }
      else if (event == UpdateEvent.REDISPLAY_PRESET)
         updateRowRange(0, Integer.MAX_VALUE);
   }

   @Override
   public final void setFrame(int frame)
   {
      // The superclass hook is used here to add a translator at position frame.
      EditActions.addTranslatorAt(frame);
   }

   // Rethrows any throwable, checked or not, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
      // original throwable passes through unchanged. No RuntimeException is ever returned, which
      // lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
