/*
 * Empties the error dialog's log view when its Clear button is pressed.
 */
package com.selrimex.mt.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearButtonListener implements ActionListener {
    private ErrorDialog dialog;

    ClearButtonListener(ErrorDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.logView.clear();
    }
}
