/*
 * Table model for the translator table that allows editing only in column 1, the name column, and
 * reports column 0 as Boolean and every other column as String.
 */
package com.selrimex.mt.swing.alias2;

import javax.swing.table.DefaultTableModel;

public final class TranslatorTableModel extends DefaultTableModel
{
   @Override
   public final boolean isCellEditable(int row, int column)
   {

      switch (column)
      {
         case 1:
            return true;
         default:
            return false;
      }
   }

   @Override
   public final Class getColumnClass(int column)
   {
      if (column == 0)
         return java.lang.Boolean.class;

      return String.class;
   }
}
