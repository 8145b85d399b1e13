package com.selrimex.mt.swing.lookAndFeel;

/**
 * The position of a SplitGrip in relation to the associated component to resize.
 * OVER_ASSOCIATE: the grip is placed above the associated component, resizing at its top edge.
 * UNDER_ASSOCIATE: the grip is placed below the associated component, resizing at its bottom edge.
 * LEFT_OF_ASSOCIATE: the grip is placed at the left side of the associated component, resizing on the left side.
 * RIGHT_OF_ASSOCIATE: the grip is placed at the right side of the associated component, resizing on the right side.
 */
public enum GripPosition {
    /**
     * Left and right grips resize width. Left and over grips also move the associate's origin.
     */
    LEFT_OF_ASSOCIATE, RIGHT_OF_ASSOCIATE, OVER_ASSOCIATE, UNDER_ASSOCIATE
}
