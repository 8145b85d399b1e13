package com.selrimex.mt.swing.screens;

/**
 *
 * @see ScreenPanel
 */
public interface ScreenChangeListener {
    /**
     * Called whenever the displayed screen or its name changes.
     */
    public abstract void onChanged();
}
