package com.selrimex.mt.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ActionListener that handles clicks on the Clear button in the LogWindow's footer component.
 */
final class ClearListener implements ActionListener {
  /** The LogWindow object that contains the Clear button */
  private LogWindow logWindow;

  /**
   * Basic constructor for this class.
   * @param w The logWindow object that contains the Clear button we're handling.
   */
  ClearListener(LogWindow w) {
    logWindow = w;
  } // ClearListener()
  /**
   * Clears the content of the window, without closing it.
   * @param event The action event that triggered this method
   */
  @Override public final void actionPerformed(ActionEvent event) {
    // This only empties the text; whether the logger runs and which listeners are registered stay
    // unchanged.
    logWindow.logger.clear();
  } // actionPerformed()
} // class ClearListener
