package com.selrimex.mt.swing.actions;

/**
 * Defines the set of commands that are related to application specific "options".
 */
public enum OptionCommand {
    /**
     * ignore has no case in OptionAction, so it falls to the default branch and does nothing.
     */
    captureAllTablets, releaseAllTablets, viewVisualizer, tabletMapping, ignore;
}
