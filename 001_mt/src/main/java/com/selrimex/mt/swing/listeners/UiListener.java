package com.selrimex.mt.swing.listeners;

/**
 * Used to notify UI components that the value
 * associated with them has changed to a specific value,
 * or that they were pressed or released.
 */
public interface UiListener {
    /**
     * Receives the new value; press and release are reported through separate calls.
     */
    public void onValueChanged(final int value);

    public void onPressed();

    public void onReleased();
}
