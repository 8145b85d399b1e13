package com.selrimex.mt.swing.actions;

/**
 * task for starting the rename on the preset panel.
 */
final class ShowPresetTask implements Runnable {
    /**
     * Holds no state, so one instance can be posted repeatedly.
     */
    public final void run() {
        EditActions.beginRename(PanelType.Preset);
    }
}
