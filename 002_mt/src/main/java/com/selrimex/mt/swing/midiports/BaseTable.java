package com.selrimex.mt.swing.midiports;

import com.selrimex.mt.swing.Constants;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
* <p>Base JTable
 */
public abstract class BaseTable extends JTable {
  protected DefaultTableModel model;
  protected TableColumn checkColumn;
  protected TableColumn nameColumn;

  public BaseTable() {
    setShowGrid(false);
    setShowVerticalLines(false);
    setShowHorizontalLines(false);
    // Typing on a selected cell does not start an edit; editing is started explicitly.
    putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  @Override
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    // On non-Mac systems, modifier shortcuts are dispatched directly to the bound actions.
    if (!Constants.isMacOs() && (e.getKeyCode() != KeyEvent.VK_META
            && e.getKeyCode() != KeyEvent.VK_CONTROL && e.getKeyCode() != KeyEvent.VK_ALT)) {
      // With Ctrl, Meta or Alt held, the bound action is called directly, and the result is
      // returned without falling back to JTable's own handling.
      boolean isPlatformShortcut = ((e.isControlDown() || e.isMetaDown() || e.isAltDown()));

      if (isPlatformShortcut) {
        InputMap map = this.getInputMap(condition);
        ActionMap am = this.getActionMap();
        if (map != null && am != null && isEnabled()) {
          Object binding = map.get(ks);
          if (binding != null) {
            // Call the action, if we have one.
            final Action action = am.get(binding);
            if (action != null) {
              return SwingUtilities.notifyAction(action, ks, e, this, e.getModifiers());
            } else {
              // A key bound to a name with no registered action is reported as not consumed.
              return false;
            }
          }
        }
      }
    }
    // Any key event not handled above goes through the standard JTable binding lookup.
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /**
   * Removes the entire row.
   *
   * @param row int
   */
  public final void removeRow(int row) { model.removeRow(row); }

  /**
   * Selects the rows from row 1 to row 2 (inclusive).
   *
   * @param row1 int
   * @param row2 int
   */
  public final void selectRows(int row1, int row2) { getSelectionModel().setSelectionInterval(row1, row2); }
  /**
   * Clears any previous row Selection (all row Seleccion is lost).
   */
  public final void clearRowSelection() { getSelectionModel().clearSelection(); }
  /**
   * Adds the rows from row 1 to row 2 (inclusive) to the selection.
   *
   * @param row1 int
   * @param row2 int
   */
  public final void addRowsToSelection(int row1, int row2) { getSelectionModel().addSelectionInterval(row1, row2); }

  /**
   * Tries to strip the "[indexNumber] " string from the beginning of the string.
   *
   * @param s String the String which can contain a value of type "[indexNumber] "
   * @return String the "stripped" String.
   */
  public static String stripIndexPrefix(String s) {
    String newString = null;
    int i = -1;
    // Finds the first "] " anywhere in the string, so "[3] Drums" becomes "Drums". With no "] ",
    // or with null input, the result is null, and callers keep the original text.
    if ((s!=null) && (i = s.indexOf("] "))!=-1) newString = s.substring(i+2, s.length());
    return newString;
  }

  /**
   * Focuses the passed text component, strips the index prefix and selects its text.
   *
   * @param c Component
   */
  public static void focusAndSelectText(Component c) {
    c.requestFocus();
    // The editor shows the stored "[n] name" text; only the bare name is left for editing.
    String str = stripIndexPrefix(((JTextComponent)c).getText());
    if (str != null) ((JTextComponent)c).setText(str);
    ((JTextComponent)c).selectAll();
  }
  /**
   * Utility function to index a passed name.
   *
   * @param index int
   * @param name String
   * @return String The index version of the name.
   */
  public static String withIndexPrefix(int index, String name) {
    // For example, index 2 and name "Drums" give "[2] Drums", which stripIndexPrefix reverses.
    return "[" + index + "] " + name;
  }
  /**
   * Checks if the value is impling a true value.
   * "1", "t", "T", "y", "Y" are implying a true value.
   *
   * @param value String
   * @return boolean
   */
  static final boolean isTrueValue(String value) {
    // Only the first character counts, so "true", "Yes" and "1" are true. Null, an empty string,
    // "0" and "false" are false.
    boolean b = (value != null) && (value.length() > 0) &&
      ((value.charAt(0) == 't') || (value.charAt(0) == 'T') ||
          (value.charAt(0) == 'y') || (value.charAt(0) == 'Y') || (value.charAt(0) == '1'));

    return b;
  }

}
