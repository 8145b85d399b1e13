package com.selrimex.mt.swing.actions;

/**
 * task for starting the rename on the translator panel.
 */
final class ShowTranslatorTask implements Runnable {
    /**
     * Queued by SelectRowTask after a translator has been added.
     */
    public final void run() {
        EditActions.beginRename(PanelType.Translator);
    }
}
