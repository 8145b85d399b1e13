/*
 * Translator table model where only the name column is editable.
 */
package com.selrimex.mt.swing.midiports;

import javax.swing.table.DefaultTableModel;

public final class TranslatorTableModel extends DefaultTableModel {
    @Override
    public final boolean isCellEditable(int row, int column) {
        if (column == 1) {
            return true;
        }
        return false;
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        // Column classes come from row 0, so this needs a row with non-null cells.
        return this.getValueAt(0, columnIndex).getClass();
    }
}
