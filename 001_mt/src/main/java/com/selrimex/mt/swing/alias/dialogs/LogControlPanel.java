/*
 * Holds a reference to a dialog and passes an active flag to that dialog's onShownChanged; if no
 * dialog was given, it does nothing.
 */
package com.selrimex.mt.swing.alias.dialogs;

import javax.swing.JPanel;

public final class LogControlPanel extends JPanel
{
   private BaseDialog window;

   public LogControlPanel(BaseDialog window)
   {
      this.window = window;
   }

   public final BaseDialog getWindow()
   {
      return this.window;
   }

   public final void setActive(boolean active)
   {
      if (this.window != null)
      {
         this.window.onShownChanged(active);
      }
   }
}
