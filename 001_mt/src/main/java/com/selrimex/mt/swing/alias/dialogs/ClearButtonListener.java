/*
 * Empties the given error dialog's log when its Clear button is pressed, by reaching the
 * package-visible errorLog field directly.
 */
package com.selrimex.mt.swing.alias.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * Listens for "clear errors" action
 *
 */

final class ClearButtonListener implements ActionListener {
    private ErrorDialog dialog;

    ClearButtonListener(ErrorDialog d){
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
      dialog.errorLog.clear();
    }
}
