package com.selrimex.mt.swing.screens;

import javax.swing.event.ListDataEvent;

/**
 * Delivers a list data event to the model's listeners on the event dispatch thread.
 */
final class ContentsChangedTask implements Runnable {
   private ScreenComboModel model;

   private ListDataEvent event;

   ContentsChangedTask(ScreenComboModel model, ListDataEvent event) {
      this.model = model;
      this.event = event;
   }

   /**
    * Runs through invokeLater, so listeners are notified on the event dispatch thread.
    */
   @Override
   public final void run() {
      model.fireContentsChanged(event);
   }

}
