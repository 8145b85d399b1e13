/*
 * Holds two ints and, when run, passes them in order to the static
 * ProjectWindowModel.fireContentsChanged, so that call can be queued as a Runnable.
 */
package com.selrimex.mt.swing.screens;

/**
 * Runs a deferred call with two int arguments.
 */
final class ScreenCallTask implements Runnable {

   private int firstValue;
   private int secondValue;

   ScreenCallTask(int firstValue, int secondValue) {
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   @Override
   public final void run() {
      ProjectWindowModel.fireContentsChanged(this.firstValue, this.secondValue);
   }

}
