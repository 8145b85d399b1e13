/*
 * Runs one TranslatorCommand on the translators of the selected preset, chosen by the kind given
 * to the constructor. Each static helper reads TranslatorSelection and the TranslatorTable's
 * selected rows, changes the native data through MTHighLevel or TranslatorJNI, and then refreshes
 * the affected table rows, resets the selection and scrolls to it. Copy, cut, paste and duplicate
 * share one clipboard format: one String[] per translator, collected by
 * collectSelectedClipboardData and inserted by pasteClipboardData. Copy and cut also put a
 * plain-text export on the system clipboard through ClipboardTransfer. They set clipboardCopied to
 * true and clear PresetAction.clipboardHasPresets.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.DialogType;
import com.selrimex.mt.swing.midiports.PresetTable;
import com.selrimex.mt.swing.midiports.TranslatorTable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * Translator actions are defined here. Most actions have keyboard mappings.
 */
public class TranslatorAction extends AbstractAction {
  /**
   * Enum which type of Trigger action.
   */
  private TranslatorCommand   kind;

  /** When copy was executed, set to true  */
  static boolean clipboardCopied = false;

  /**
   * Constructor.
   * @param name - action name
   * @param icon - action icon
   * @param shortDescription  - how this action is called, used by tooltip text
   * @param accelerator - the accelerator character used to activate the item
   *                      from the menu
   * @param kind - translator command for this action
   */
  public TranslatorAction(final String name,
                           final Icon icon,
                           final String shortDescription,
                           final KeyStroke accelerator,

                           final TranslatorCommand kind) {
    super(name, icon);
    this.kind = kind;

    // The short description becomes the tooltip text, and the accelerator is the key binding shown
    // on menu items that use this action.
    putValue(SHORT_DESCRIPTION, shortDescription);
    putValue(ACCELERATOR_KEY, accelerator);
  }

  /** If this action is used from a button, menu, toolbar... the action is triggered here.
   * @param e the event which causes this action to occur
   */
  public void actionPerformed(final ActionEvent e) {
    // Any Throwable, including errors raised by native calls, is logged and reported to the user
    // instead of escaping into the Swing event thread.
    try {
      Constants.logDebug(getClass(), "Action [" + getValue(Action.NAME) + "] performed!");

      // Every TranslatorCommand constant has a case here, so every action kind reaches a helper.
      switch (kind) {
        case newT :
          createTranslator();
          break;

        case rename :
          renameSelected();
          break;

        case duplicate : {
          // Duplicate collects the selected rows' clipboard data and inserts it right after the
          // last selected row. It bypasses the system clipboard and leaves clipboardCopied
          // unchanged.
          ArrayList list = collectSelectedClipboardData();
          pasteClipboardData(list, InsertPosition.AFTER_LAST_SELECTED);

        }
        break;

        case activate : {
          boolean enable = true;
          enableTranslators(enable);
        }
        break;

        case deactivate : {
          boolean enable = false;
          enableTranslators(enable);
        }
        break;

        case mUp :
        case mDown :
        case mTop :
        case mBottom :
          // The four move kinds share one method, which branches on the command again.
          moveTranslators(kind);
          break;

        case cut :
          boolean isCutAction = true;
          copySelectedTranslators(isCutAction);
          break;

        case copy :
          isCutAction = false;
          copySelectedTranslators(isCutAction);
          break;

        case paste :
          // The lead selection is only a first choice: pasteClipboardData switches to after the
          // last selected row when several rows are selected.
          pasteFromClipboard(InsertPosition.LEAD_SELECTION);
          break;

        case delete :
          // The delete command asks for confirmation first; cut calls the same method with false.
          boolean askDelete = true;
          deleteSelectedTranslators(askDelete);
          break;
      }
    } catch (Throwable exc) {
      Constants.logError(this.getClass(), "Error in translator actions: " + exc.getLocalizedMessage(), exc);
      MidiTranslator.reportError(null, "executing Translator|" + getValue(Action.NAME) + ": ", exc);
    }
  }

  //*************************************************************************************

  public static void createTranslator() {
    // Discards any open cell edit in the preset table before a translator row is added.
    if (PresetTable.getInstance().isEditing()) {
      PresetTable.getInstance().removeEditor();
    }
    // The scroll rectangle starts at the table's full height, so the viewport moves to the bottom
    // of the table.
    TranslatorTable.getInstance().addNewTranslator();
    // scroll the table to show the new trigger
    MidiTranslator.getMainFrame().getTabbedPane().getTranslatorPane().getScrollPane().getViewport()
        .scrollRectToVisible(new Rectangle(0, TranslatorTable.getInstance().getHeight(), 0, TranslatorTable.getInstance().getHeight()));
    // Name editing starts on whatever row is selected after the add; with no translator selected,
    // nothing is edited.
    renameSelected();
  }
  
  /** Rename the selected Trigger
   */
  private static void renameSelected() {
    // The trigger section is switched only when the options area is already visible, because
    // openSection would otherwise make it visible.
    if (MidiTranslator.getMainFrame().isOptionsAreaShown()) {
      OptionAction2.openSection(ViewMode.TRIGGER);
    }

    // "rename"
    TranslatorSelection selection = TranslatorSelection.getInstance();
    // Column 1 of the lead translator row is edited. Focusing the editor component and selecting
    // its text lets typing replace the current name at once.
    if (selection.hasTranslatorIndex()) {
      TranslatorTable.getInstance().editCellAt(selection.getTranslatorIndex(), 1);
      Component txt = TranslatorTable.getInstance().getEditorComponent();
      PresetTable.getInstance().focusAndSelectText(txt);
    }
  }

  /** Enable (or disable) one or more selected Trigger
   * @param enable if true, then enable selected rows else disable them
   */
  private static void enableTranslators(boolean enable) {
    TranslatorSelection selection = TranslatorSelection.getInstance();

    if (selection.hasTranslatorIndex()) {
      //Get the selected translator indexes if any
      int[] selections = TranslatorTable.getInstance().getSelectedRows();

      for (int i = 0; i < selections.length; i++) {
        // The native call returns the row's new display values, which replace the table row for
        // that translator.
        String enabled[] = MTHighLevel.setTranslatorEnabled(selection.getPresetIndex(), selections[i], enable);

        TranslatorController.getInstance().setEnabled(true);

        TranslatorTable.getInstance().updateRow(selections[i], enabled);
      }
    }
  }

  /** Moves the selected translators up, down, to the top or to the bottom
   * @param action the move command
   */
  private static void moveTranslators(TranslatorCommand action) {
    int selectedPresetIdx;

    TranslatorSelection selection = TranslatorSelection.getInstance();
    // JTable.getSelectedRows returns indices in ascending order, which the bounds check and the
    // loop directions below rely on.
    if (selection.hasTranslatorIndex()) {
      DefaultTableModel model = (DefaultTableModel)TranslatorTable.getInstance().getModel();
      int maxCount = model.getRowCount();

      int[] newSelection;
      //Get the selected translator indices if any
      int[] selection1;
      selection1 = TranslatorTable.getInstance().getSelectedRows();
      newSelection = new int[selection1.length];

      boolean start = (action == TranslatorCommand.mUp || action == TranslatorCommand.mTop);

      //Check for bounds:
      if (start && selection1[0] == 0 || (!start) && selection1[selection1.length - 1] == maxCount - 1) {
        // If the block already touches the edge it would move toward, nothing moves. For example,
        // selected rows {0,3} with mUp are left in place.
        return;
      }

      switch (action) {
        case mUp:
          // Ascending order moves the top row first, so each later row lands in a slot just freed.
          // For example, {2,3} become {1,2}, and {1,3} become {0,2}.
          for (int i = 0; i < selection1.length; i++) {
            selectedPresetIdx = selection1[i];

            int newIdx = selection1[i] - 1;
            newSelection[i] = newIdx;

            MTHighLevel.moveTranslator(selection.getPresetIndex(), selectedPresetIdx, newIdx);
            TranslatorTable.getInstance().refreshRows(selectedPresetIdx, newIdx);
          }

          break;

        case mDown:
          // Descending order moves the bottom row first, so rows moving down never overtake each
          // other.
          for (int i = selection1.length - 1; i >= 0; i--) {
            selectedPresetIdx = selection1[i];

            int newIdx = selection1[i] + 1;
            newSelection[i] = newIdx;

            MTHighLevel.moveTranslator(selection.getPresetIndex(), selectedPresetIdx, newIdx);
            TranslatorTable.getInstance().refreshRows(selectedPresetIdx, newIdx);
          }

          break;

        // The first selected row goes to 0 and the gaps between selected rows are kept. For
        // {3,5,6}: row 3 goes to 0; newIdx becomes 0+5-3=2 for row 5; then 2+6-5=3 for row 6. The
        // result is {0,2,3}.
        case mTop:
          int newIdx = 0;

          for (int i = 0; i < selection1.length; i++) {
            selectedPresetIdx = selection1[i];
            newSelection[i] = newIdx;

            MTHighLevel.moveTranslator(selection.getPresetIndex(), selectedPresetIdx, newIdx);
            TranslatorTable.getInstance().refreshRows(selectedPresetIdx, newIdx);

            if (i + 1 < selection1.length) {
              newIdx = newIdx + selection1[i + 1] - selection1[i];
            }
          }

          break;

        case mBottom:
          // The last selected row goes to maxCount-1, and the gaps are kept going upward. With 10
          // rows and {2,4}: row 4 goes to 9, then 9-4+2=7 for row 2. The result is {7,9}.
          newIdx = maxCount - 1;

          for (int i = selection1.length - 1; i >= 0; i--) {
            selectedPresetIdx = selection1[i];
            newSelection[i] = newIdx;

            MTHighLevel.moveTranslator(selection.getPresetIndex(), selectedPresetIdx, newIdx);
            TranslatorTable.getInstance().refreshRows(selectedPresetIdx, newIdx);

            if (i - 1 >= 0) {
              newIdx = newIdx - selection1[i] + selection1[i - 1];
            }
          }

          break;
      }

      // adjust the selection.
      TranslatorTable.getInstance().clearRowSelection();

      for (int i = 0; i < newSelection.length; i++) {
        int select = newSelection[i];
        TranslatorTable.getInstance().addRowsToSelection(select, select);
        Constants.logDebug(TranslatorAction.class, "Moved translator from: " + selection1[i] + " to: " + newSelection[i] + "]");
      }

      // scroll the table to show the moved translators
      if (start) {
        Rectangle rect = TranslatorTable.getInstance().getCellRect(newSelection[0], 0, true);
        TranslatorTable.getInstance().scrollRectToVisible(rect);
      } else {
        Rectangle rect = TranslatorTable.getInstance().getCellRect(newSelection[selection1.length - 1], 0, true);
        TranslatorTable.getInstance().scrollRectToVisible(rect);
      }

      TranslatorController.getInstance().setEnabled(true);
    }
  }

  /**  Collects the clipboard data of the selected translators
   * @return list of String[] clipboard data
   */
  private static ArrayList collectSelectedClipboardData() {
    // Rows for which the native call returns null are skipped, so the list can be shorter than the
    // selection. It is empty when no translator is selected.
    ArrayList alTrigger = new ArrayList();

    TranslatorSelection selection = TranslatorSelection.getInstance();
    if (selection.hasTranslatorIndex()) {
      int[] selection1 = TranslatorTable.getInstance().getSelectedRows();
      alTrigger.ensureCapacity(selection1.length);

      for (int i = 0; i < selection1.length; i++) {
        String[] sa = null;
        if ((sa = TranslatorJNI.getClipboardData(selection.getPresetIndex(), selection1[i])) != null) {
          String[] clipData = (String[])sa;
          alTrigger.add(clipData);
        }
      }
    }
    return alTrigger;
  }

  /**
   * Returns false for a null list, for no selected preset, or when no entry could be inserted;
   * returns true once at least one translator was added.
   */
  private static boolean pasteClipboardData(ArrayList alTransfer, InsertPosition insertPosition) {
    if (alTransfer == null) {
      return false;
    }

    TranslatorSelection selection = TranslatorSelection.getInstance();
    if (selection.hasPresetSelection()) {
      int pasteIndex = 0;
      int trackIndex = selection.getPresetIndex();

      // With several rows selected, the lead row alone would split the block, so the paste goes
      // after the last selected row instead.
      if (insertPosition == InsertPosition.LEAD_SELECTION && TranslatorSelection.hasMultipleTranslatorRows()) {
        insertPosition = InsertPosition.AFTER_LAST_SELECTED;
      }

      switch (insertPosition) {
        case FIRST:
          pasteIndex = 0;
          break;

        case LEAD_SELECTION:
          pasteIndex = selection.getTranslatorIndex();
          // A negative lead index means no translator is selected, so the paste appends at the end
          // of the preset.
          if (pasteIndex < 0)
            pasteIndex = TranslatorJNI.getTranslatorCount(trackIndex);

          break;

        case AFTER_LAST_SELECTED:
          pasteIndex = TranslatorTable.getInstance().getSelectionHandler().getLastSelectedRow() + 1;
          // A last selected row of -1 gives 0 here, which is treated as no selection and appends
          // at the end.
          if (pasteIndex == 0)
            pasteIndex = TranslatorJNI.getTranslatorCount(trackIndex);
          break;

        case LAST:
          pasteIndex = TranslatorJNI.getTranslatorCount(trackIndex);
          break;

        default:
          break;

      }

      int insertIdx = pasteIndex;

      // insertIdx advances only when an insert succeeds, so failed entries leave no gap. For
      // example, pasting 3 entries at 4 with one failure selects rows 4 to 5.
      for (int i = 0; i < alTransfer.size(); i++) {
        String[] clipDataArr = (String[])alTransfer.get(i);

        if (TranslatorJNI.addFromClipboardData(trackIndex, clipDataArr, insertIdx)) {
          insertIdx++;
        }
      }

      if (pasteIndex != insertIdx) {

        TranslatorController.getInstance().setEnabled(true);
        // refresh the table
        final int last = TranslatorJNI.getTranslatorCount(trackIndex);
        // Rows from pasteIndex to the end are refreshed because the inserted translators shift
        // every later row down.
        TranslatorTable.getInstance().refreshRows(pasteIndex, last);
        TranslatorTable.getInstance().selectRows(pasteIndex, insertIdx - 1);
        // scroll the table to show the new translators
        Rectangle rect = TranslatorTable.getInstance().getCellRect(insertIdx - 1, 0, true);
        TranslatorTable.getInstance().scrollRectToVisible(rect);
        // refresh the controller
        TranslatorController.getInstance().refresh();
        return true;
      }
    }
    return false;
  }

  /** Copies the selected translators to the clipboard; for Cut, erases them afterwards
   * @param isCutAction if Cut was clicked, then set to true else set to false for Copy action
   */
  private static void copySelectedTranslators(boolean isCutAction) {
    TranslatorSelection selection = TranslatorSelection.getInstance();
    if (selection.hasTranslatorIndex()) {
      //Collect the clipboard data of the selected translators
      int[] selection1 = TranslatorTable.getInstance().getSelectedRows();
      ArrayList clipboardData = collectSelectedClipboardData();

      //Copy the translator data
      String[] trigger = null;
      // Each translator's exported text lines end with the platform line separator, and one blank
      // line separates consecutive translators.
      String separator = System.getProperty("line.separator");
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < selection1.length; i++) {
        trigger = TranslatorJNI.exportAsText(selection.getPresetIndex(), selection1[i]);

        for (int j = 0; j < trigger.length; j++) {
          sb.append(trigger[j] + separator);
        }

        if (i < selection1.length - 1) {
          sb.append(separator);
        }
      }

      String systemClip = sb.toString();
      ClipboardTransfer transfer = new ClipboardTransfer(systemClip, clipboardData);
      transfer.copyToClipboard();

      // Marks translators as the last clipboard content and clears the preset flag.
      clipboardCopied = true;
      PresetAction.clipboardHasPresets = false;

      //Erase selected trigger if Cut was clicked
      if (isCutAction) {
        // Cut deletes without a question, and only after both clipboard forms have been placed.
        boolean ask = false;
        deleteSelectedTranslators(ask);
      }
      TranslatorController.getInstance().refresh();
    }
  }

  public static void pasteFromClipboard(InsertPosition insertPosition) {
    ClipboardTransfer transfer = new ClipboardTransfer();
    ArrayList ret = transfer.pasteFromClipboard();
    pasteClipboardData(ret, insertPosition);
  }

  private static void deleteSelectedTranslators(boolean ask) {
    TranslatorSelection selection = TranslatorSelection.getInstance();
    if (selection.hasPresetSelection()) {
      int dlgRet = 0;
      String trgName = null;

      if (ask) {
        if (TranslatorSelection.hasMultipleTranslatorRows()) {
          dlgRet = DialogHelper.getInstance().showDialog(DialogType.deleteSelectedTranslatorsQuestion, "");

        } else {
          //Get current trigger name
          int trgIdx = selection.getTranslatorIndex();
          trgName = String.valueOf(TranslatorTable.getInstance().getTranslatorName(trgIdx));
          dlgRet = DialogHelper.getInstance().showDialog(DialogType.deleteTranslatorQuestion, trgName);

        }
      }

      // Only a dialog result of 0 proceeds. When no question is asked, dlgRet keeps its initial 0.
      if (dlgRet == 0) {
        //Check if the editor`s still active
        if (TranslatorTable.getInstance().isEditing()) {
          TranslatorTable.getInstance().removeEditor();
        }

        //Get selected rows for deletion
        int[] deletedRows = TranslatorTable.getInstance().getSelectedRows();
        boolean somethingDeleted = false;
        int newIdx = -1;

        // Rows are deleted from highest to lowest index, so each removal leaves the indices of the
        // rows still to delete unchanged.
        for (int i = deletedRows.length - 1; i >= 0; i--) {

          try {
            // A native failure is caught per row: that row stays in the table and the remaining
            // rows are still processed.
            MTHighLevel.deleteTranslator(selection.getPresetIndex(), deletedRows[i]);
            somethingDeleted = true;

            //Remove the row from the TranslatorTable
            TranslatorTable.getInstance().removeRow(deletedRows[i]);
          } catch (Exception exc) {
            // a failed deletion keeps its row in the table
            Constants.logError(TranslatorAction.class, "Error deleting translator: " + exc.getLocalizedMessage(), exc);
          }
        }

        // deletedRows is non-empty here, because somethingDeleted is only set inside the loop over
        // it.
        if (somethingDeleted) {
          //Set new selection
          TranslatorController.getInstance().setEnabled(true);

          //Check for of end of list. If so then clear selection
          if (TranslatorTable.getInstance().getRowCount() > 0 && deletedRows[0] <= TranslatorTable.getInstance().getRowCount()) {
            //Select the row before the first deleted one if possible
            if (deletedRows[0] != 0) {
              // The row before the first deleted one is selected. For example, deleting {3,4} from
              // 6 rows leaves 4 rows, 3 ≤ 4, so row 2 is selected.
              newIdx = deletedRows[0] - 1;
            } else {
              newIdx = 0;
            }

          } else {
            // With rows left but the first deleted index beyond the row count, the selection falls
            // back to row 0. With no rows left, only the controller is refreshed.
            if (TranslatorTable.getInstance().getRowCount() > 0) {
              newIdx = 0;
            }
          }

          if (newIdx >= 0) {
            final int last = TranslatorJNI.getTranslatorCount(selection.getPresetIndex());
            TranslatorTable.getInstance().refreshRows(newIdx, last);
            TranslatorTable.getInstance().selectRows(newIdx, newIdx);

          } else {

            TranslatorController.getInstance().refresh();
          }
        }
      }
    }
  }

  /** Indicates whether translators were last copied to the clipboard */
  public static boolean isClipboardCopied() {
    // This flag is set by copy and cut in this class; duplicate and paste leave it as it is.
    return clipboardCopied;
  }
}
