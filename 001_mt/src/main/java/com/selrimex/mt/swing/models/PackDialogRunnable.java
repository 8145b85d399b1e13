/*
 * Holds a dialog and calls pack on it each time run is invoked.
 */
package com.selrimex.mt.swing.models;

import javax.swing.JDialog;

final class PackDialogRunnable implements Runnable {

    private JDialog dialog;

    PackDialogRunnable(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.pack();
    }
}
