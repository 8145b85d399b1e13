package com.selrimex.mt.swing.optionsPanel.actions;

// custom listener interface for simple callback
public interface CaptureListener {
    /**
     * Receives true when capture is selected and false for release.
     */
    void onCaptureChanged(boolean capture);
}
