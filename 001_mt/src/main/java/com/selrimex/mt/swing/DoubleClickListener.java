/*
 * Reacts to left double-clicks on the component it is attached to. When a translator is selected,
 * it opens the trigger edit panel. Otherwise it adds a new translator to the table and reports any
 * failure as an error.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

final class DoubleClickListener
   implements MouseListener
{
   @Override
   public final void mouseClicked(MouseEvent e)
   {
      // Right clicks are ignored, and so are single and triple clicks, because getClickCount must
      // be exactly 2.
      if ((!SwingUtilities.isLeftMouseButton(e)) || (e.getClickCount() != 2)) {
         return;
      }

      TranslatorSelection tSel = TranslatorSelection.getInstance();
      if (tSel.hasTranslatorIndex())
      {
         ViewActions.showPanel(EditPanelType.TRIGGER, -1);
      }
      else
         try {
            TranslatorTable table = TranslatorTable.getInstance();
            table.addTranslator(-1);
         }
         catch (Throwable t)
         {
            MidiTranslator.reportError(t.getLocalizedMessage());
         }
   }

   @Override
   public final void mouseEntered(MouseEvent e)
   {
   }

   @Override
   public final void mouseExited(MouseEvent e)
   {
   }

   @Override
   public final void mousePressed(MouseEvent e)
   {
   }

   @Override
   public final void mouseReleased(MouseEvent e)
   {
   }
}
