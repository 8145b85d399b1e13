package com.selrimex.mt.swing.optionsPanel.actions;

/**
 * Simple listener to inform the parent panel that capture state has changed.
 *
 */
public interface CaptureListener {

    /**
     * captured is true when the capture button is selected and false for release.
     */
    void onCaptureChanged(final boolean captured);

}
