package com.selrimex.mt.swing.actions;

/**
 * Defines all commands that are related to the "Preset" section.
 */
public enum PresetCommand {
    /**
     * Each constant selects one branch of PresetAction.actionPerformed.
     */
    newP, rename, delete, duplicate, activate, deactivate, mUp, mDown, mTop, mBottom, saveAsTextFile, cut, copy, paste;
}
