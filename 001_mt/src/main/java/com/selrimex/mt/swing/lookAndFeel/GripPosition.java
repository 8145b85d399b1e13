/*
 * Tells a ResizeGrip which edge of its target it sits on, and so which axis and direction it
 * drags.
 */
package com.selrimex.mt.swing.lookAndFeel;

public enum GripPosition {
    LEFT_OF_ASSOCIATE,
    RIGHT_OF_ASSOCIATE,
    OVER_ASSOCIATE,
    UNDER_ASSOCIATE
}
