package com.selrimex.mt.swing;

import com.selrimex.mt.swing.alias.dialogs.LogControlPanel;

/**
 * Implementors receive changes about the bottom panel's contents.
 *
 */
public interface TabListener
{
    /**
     * Called when a tab has been removed from the bottom layer.
     *
     * @param newRangeStart the new Tab range start
     * @param logCtrl the control removed from the tabs
     */
    void onTabRemoved(int newRangeStart, LogControlPanel logCtrl);

    /**
     * Called when a tab has been added to the bottom layer.
     *
     * @param newRangeStart the new Tab range start
     */
    void onTabAdded(int newRangeStart);

    /**
     * Called when a tab has been requested to maximize, and be shown in front.
     *
     * @param newRangeStart the new Tab range start
     * @param logCtrl the control to show
     */
    void onTabMaximized(int newRangeStart, LogControlPanel logCtrl);
}
