package com.selrimex.mt.swing.screens.editor;

import java.awt.Cursor;

/**
 * Defines the types of resize handles.
 */
enum ResizeHandle {
    /**
     * NONE uses index -1, outside the 0..8 range of real handles; CENTER is 0 and the eight edge
     * handles run 1..8 clockwise from LEFT_TOP.
     */
    NONE(                   -1, Cursor.DEFAULT_CURSOR),
    CENTER(                  0, Cursor.MOVE_CURSOR),
    LEFT_TOP(                1, Cursor.NW_RESIZE_CURSOR),
    TOP(                     2, Cursor.N_RESIZE_CURSOR),
    RIGHT_TOP(               3, Cursor.NE_RESIZE_CURSOR),
    RIGHT(                   4, Cursor.E_RESIZE_CURSOR),
    RIGHT_BOTTOM(            5, Cursor.SE_RESIZE_CURSOR),
    BOTTOM(                  6, Cursor.S_RESIZE_CURSOR),
    LEFT_BOTTOM(             7, Cursor.SW_RESIZE_CURSOR),
    LEFT(                    8, Cursor.W_RESIZE_CURSOR);

    public final int index;
    public final Cursor cursor;
    /**
     * Counts NONE too, so COUNT is 10 while the highest index is 8; an array of COUNT slots
     * indexed by index leaves slot 9 unused and cannot take NONE's -1.
     */
    public static final int COUNT = values().length;

    ResizeHandle(int index, int cursorType) {
        this.index = index;
        // Each constant resolves its cursor once, at enum initialisation.
        this.cursor = Cursor.getPredefinedCursor(cursorType);
    }

    /**
     * @return True if the position involves the top of a resizable object,
     * 		   false otherwise.
     */
    public final boolean isTop() {
        // Corners count for two sides; CENTER and NONE answer false for all four tests.
        return this == LEFT_TOP || this == TOP || this == RIGHT_TOP;
    }

    /**
     * @return True if the position involves the right of a resizable object,
     * 		   false otherwise.
     */
    public final boolean isRight() {
        return this == RIGHT_TOP || this == RIGHT || this == RIGHT_BOTTOM;
    }

    /**
     * @return True if the position involves the left of a resizable object,
     * 		   false otherwise.
     */
    public final boolean isLeft() {
        return this == LEFT_TOP || this == LEFT || this == LEFT_BOTTOM;
    }

    /**
     * @return True if the position involves the bottom of a resizable object,
     * 		   false otherwise.
     */
    public final boolean isBottom() {
        return this == LEFT_BOTTOM || this == BOTTOM || this == RIGHT_BOTTOM;
    }
}
