/*
 * Edit commands; each constant's index equals its ordinal.
 */
package com.selrimex.mt.swing.actions;

/**
 * The possible edit actions.
 *
 */
public enum ActionType {
    newPreset,
    newTranslator,
    cut,
    copy,
    paste,
    delete,
    duplicate,
    rename,
    activate,
    deactivate,
    mUp,
    mDown,
    mTop,
    mBottom,
    saveAsText,
    properties,
    ;

    public static final int COUNT = values().length;

    /**
     * Reordering the constants changes every later index, and COUNT gives the size for arrays
     * indexed by them.
     */
    public final int index = ordinal();

}
