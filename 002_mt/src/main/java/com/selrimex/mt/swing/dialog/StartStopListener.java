package com.selrimex.mt.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener starts or stops the LogWindow's logger when the Start/Stop button is pressed.
 */
final class StartStopListener implements ActionListener {
  /**
   * The LogWindow object to start or stop
   */
  private LogWindow logWindow;

  /**
   * The Constructor for this listener
   * @param w The LogWindow to toggle
   */
  StartStopListener(LogWindow w) {
    logWindow = w;
  } // StartStopListener()

  /**
   * Starts or stops the logger.
   * @param event The action event that triggered this method
   */
  @Override public final void actionPerformed(ActionEvent event) {
    // "Log started." is written before starting and "Log stopped." after stopping, so both lines
    // go straight to the logger and not through poller events.
    if (!logWindow.loggerRunning) {
      logWindow.logger.appendLine("Log started.");
      logWindow.getOptionsPanel();
    } else {
      logWindow.stopLogger();
      logWindow.logger.appendLine("Log stopped.");
    }
  } // actionPerformed()
} // class StartStopListener
