package com.selrimex.mt.swing.dialog;

import com.selrimex.mt.jni.MTHighLevel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ActionListener that handles clicks on the "Dump Variables" button in the LogWindow's footer
 * component.
 */
final class DumpVariablesListener implements ActionListener {
  /**
   * The LogWindow object that contains the Dump button
   */
  private LogWindow logWindow;

  /**
   * Basic constructor for this class.
   * @param w The logWindow object that contains the Dump button we're handling.
   */
  DumpVariablesListener(LogWindow w) {
    logWindow = w;
  } // DumpVariablesListener()

  /**
   * Writes all variables to the log.
   * @param event The action event that triggered this method
   */
  @Override public final void actionPerformed(ActionEvent event) {
    String[] vars = MTHighLevel.getVariableValues(true, true);
    int varno = vars.length;
    // There is one row per eight values plus a leading blank, a title and a trailing blank. For
    // example, 17 values give 3 + 3 = 6 entries, and 0 values give 3.
    String[] varLines = new String[(varno + 7) / 8 + 3];
    varLines[0] = "";
    varLines[varLines.length - 1] = "";
    if (varno == 0) {
      varLines[1] = "All global variables are 0";
    } else {
      varLines[1] = "List of all global variables:";
      // The argument is only the starting capacity; the buffer grows for longer lines.
      StringBuffer line = new StringBuffer(10 * 10);
      for (int i = 0; i < varno; i++) {
        line.append(vars[i]);
        line.append(" ");

        // Values 0 to 7 go to row 2, values 8 to 15 to row 3, and so on; a short last group still
        // fills its own row.
        if (i % 8 == 7 || i == varno - 1) {
          // After every eighth variable or after the last variable write the
          // line into the current varLine String and create a new line.
          varLines[i / 8 + 2] = line.toString();
          line.setLength(0);
        }
      }
    }

    logWindow.logger.appendLines(varLines);
  } // actionPerformed()
} // class DumpVariablesListener
