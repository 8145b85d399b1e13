/*
 * Four positions in a list relative to the current selection.
 */
package com.selrimex.mt.swing.actions;

public enum SelectionPosition {
    FIRST, LEAD_SELECTION, AFTER_LAST_SELECTED, LAST
}
