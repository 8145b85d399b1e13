/*
 * Space-key action for the translator table; it calls updateTranslatorActions(-1), so the table
 * works from the lowest selected row.
 */
package com.selrimex.mt.swing.alias2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleActiveAction2 extends AbstractAction
{
   private TranslatorTable table;

   ToggleActiveAction2(TranslatorTable table)
   {
      super();
      this.table = table;
   }

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      table.updateTranslatorActions(-1);
   }
}
