package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.alias2.TranslatorTable;

import javax.swing.SwingUtilities;

/**
 * task that focuses the translator table, adds a translator at the row and then starts the rename
 */
final class SelectRowTask implements Runnable {
    private int row;

    SelectRowTask(int row) {
        this.row = row;
    }

    public final void run() {
        TranslatorTable.getInstance().requestFocusInWindow();
        try {
            TranslatorTable.getInstance().addTranslator(row);
            // The rename is queued, so it starts after events already pending for the new
            // translator.
            SwingUtilities.invokeLater(new ShowTranslatorTask());
        } catch (Throwable e) { // NOSONAR - reporting error
            // Any failure, Errors included, goes to MidiTranslator.reportError instead of
            // propagating.
            MidiTranslator.reportError(e.getLocalizedMessage());
        }
    }
}
