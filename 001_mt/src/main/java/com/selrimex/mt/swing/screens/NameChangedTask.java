package com.selrimex.mt.swing.screens;

import javax.swing.event.ListDataEvent;

/**
 * Delivers a screen name change event to the model's listeners on the event dispatch thread.
 */
final class NameChangedTask implements Runnable {
   private ScreenComboModel model;

   private ListDataEvent event;

   NameChangedTask(ScreenComboModel model, ListDataEvent event) {
      this.model = model;
      this.event = event;
   }

   /**
    * Queued by screenNameChanged off the event dispatch thread, so the single-row change fires
    * there.
    */
   @Override
   public final void run() {
      model.fireContentsChanged(event);
   }

}
