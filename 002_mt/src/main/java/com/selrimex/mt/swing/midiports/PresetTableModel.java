package com.selrimex.mt.swing.midiports;

import javax.swing.table.DefaultTableModel;

public final class PresetTableModel extends DefaultTableModel {

  /**
   * Only the name column is editable.
   *
   * @param row int
   * @param col int
   * @return boolean
   */
  @Override
  public final boolean isCellEditable(int row, int col) {
    // Only the name column can be edited; the check column is toggled by mouse clicks in
    // PresetTable.
    return (col == 1);
  }

  /**
   * Returns the class of the value in the first row of the column.
   *
   * @param c int
   * @return Class
   */
  @Override
  public final Class getColumnClass(int c) {
    // The class is taken from row 0, so at least one row must exist; a Boolean in column 0 makes
    // it render as a check box.
    return getValueAt(0, c).getClass();
  }

}
