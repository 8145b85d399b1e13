package com.selrimex.mt.swing.lookAndFeel;

import java.awt.geom.PathIterator;

/**
 * Speech bubble outline: a rectangle with the top-left, top-right and bottom-right corners rounded
 * by the arc size and a square bottom-left corner, where the bubble points. Same direction and
 * start as BubblePathIterator.
 */
final class SpeechBubblePathIterator extends RoundRectPathIterator {

    private static final double[][] coords = {
        {0.0, 0.0, 0.0, 0.5},
        {0.0, 0.0, 1.0, 0.0},
        {1.0, -0.5, 1.0, 0.0},
        {1.0, -controlHalf, 1.0, 0.0,
         1.0, 0.0, 1.0, -controlHalf,
         1.0, 0.0, 1.0, -0.5},
        {1.0, 0.0, 0.0, 0.5},
        {1.0, 0.0, 0.0, controlHalf,
         1.0, -controlHalf, 0.0, 0.0,
         1.0, -0.5, 0.0, 0.0},
        {0.0, 0.5, 0.0, 0.0},
        {0.0, controlHalf, 0.0, 0.0,
         0.0, 0.0, 0.0, controlHalf,
         0.0, 0.0, 0.0, 0.5},
        {},
    };

    private static final int[] types = {
        PathIterator.SEG_MOVETO,
        PathIterator.SEG_LINETO,
        PathIterator.SEG_LINETO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_LINETO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_LINETO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_CLOSE,
    };

    public SpeechBubblePathIterator() {
        super(coords, types);
    }
}
