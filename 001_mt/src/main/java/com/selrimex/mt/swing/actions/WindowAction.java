/*
 * Actions that open, toggle or switch window views; each constant's index equals its ordinal.
 */
package com.selrimex.mt.swing.actions;

/**
 * actions related to various windows
 *
 */
public enum WindowAction {

    logWindow,
    eventMonitor,
    screenVisualizer, // 2
    screenEditor,
    toggleSidePanel,
    viewProjectProperties, // 5
    viewPresetProperties,
    viewGeneral,
    viewIncoming, // 8
    viewRules,
    viewOutgoing,
    settingsWindow, // 11
    ;

    public static final int COUNT = values().length;

    /**
     * Reordering the constants changes the later indices, and COUNT sizes arrays indexed by them.
     */
    public final int index = ordinal();
}
