package com.selrimex.mt.swing.dialog;

import javax.swing.JPanel;

/**
 * A JPanel that belongs to a dialog and passes a state on to that dialog.
 */
public final class LogPanel extends JPanel {
  /** The dialog this panel belongs to. */
  private BaseDialog logger;

  /**
   * Basic constructor.
   * @param d The dialog this panel belongs to
   */
  public LogPanel(BaseDialog d) {
    logger = d;
  } // LogPanel()

  /**
   * Returns the dialog this panel belongs to.
   * @return logger
   */
  public final BaseDialog getLogger() {
    return logger;
  } // getLogger()
 
  /**
   * Passes the state given by the caller on to the dialog, if there is one.
   * @param isEnabled The state passed on to the dialog
   */
  public final void setLoggerEnabled(boolean isEnabled) {
    if (logger != null) {
      // A panel made with a null dialog ignores the call and does not throw.
      logger.setFocused(isEnabled);
    }
  } // setLoggerEnabled()
} // class LogPanel
