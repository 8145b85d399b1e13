/*
 * Lists the ten grab zones of an editing component's frame: none, the centre for moving, and eight
 * border handles. Each value carries an index and the predefined AWT cursor shown for it. The side
 * predicates let callers test which edges a handle moves.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.Cursor;

/**
 * This structure defines the different directions from which an editing component can be resized.
 */
enum ResizeDirection
{
    /**
     * NONE (-1) means no handle and CENTER (0) means a move; indices 1 to 8 run clockwise from the
     * top-left corner.
     */
    NONE(-1, Cursor.DEFAULT_CURSOR), 
    CENTER(0, Cursor.MOVE_CURSOR), 
    LEFT_TOP(1, Cursor.NW_RESIZE_CURSOR),
    TOP(2, Cursor.N_RESIZE_CURSOR),
    RIGHT_TOP(3, Cursor.NE_RESIZE_CURSOR),
    RIGHT(4, Cursor.E_RESIZE_CURSOR),
    RIGHT_BOTTOM(5, Cursor.SE_RESIZE_CURSOR),
    BOTTOM(6, Cursor.S_RESIZE_CURSOR),
    LEFT_BOTTOM(7, Cursor.SW_RESIZE_CURSOR),
    LEFT(8, Cursor.W_RESIZE_CURSOR),
    ;

    public final int index;
    public final Cursor cursor;
    
    /** An integral initialized to the number of values in ResizeDirection. */
    public final static int count = values().length;  

    /**
     * A corner is true for two predicates, for example LEFT_TOP for isTop and isLeft; NONE and
     * CENTER are false for all four.
     */
    public final boolean isTop() { return this == LEFT_TOP || this == TOP || this == RIGHT_TOP; }
    public final boolean isRight() { return this == RIGHT_TOP || this == RIGHT || this == RIGHT_BOTTOM; }
    public final boolean isLeft() { return this == LEFT_TOP || this == LEFT || this == LEFT_BOTTOM; }
    public final boolean isBottom() { return this == LEFT_BOTTOM || this == BOTTOM || this == RIGHT_BOTTOM; }
    
    ResizeDirection(int index, int cursorType)
    {
        this.index = index;
        this.cursor = Cursor.getPredefinedCursor(cursorType);
    }

}
