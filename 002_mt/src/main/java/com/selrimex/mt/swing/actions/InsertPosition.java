package com.selrimex.mt.swing.actions;

/**
 * Identifiers for where to insert new items, these are reference points.
 */
public enum InsertPosition
{
    
    /**
     * Reference points for where new items go relative to existing ones.
     */
    FIRST,
    LEAD_SELECTION,
    AFTER_LAST_SELECTED,
    LAST
    
}
