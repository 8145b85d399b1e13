package com.selrimex.mt.swing.lookAndFeel;

import java.awt.geom.PathIterator;

/**
 * Outline of a rectangle with all four corners rounded by the arc size. It starts on the left edge
 * just below the top-left arc and runs counter-clockwise: down, along the bottom, up the right edge
 * and back along the top.
 */
final class RoundRectPath extends RoundRectIterator {

    private static final double[][] segments = {
        {0.0, 0.0, 0.0, 0.5},
        {0.0, 0.0, 1.0, -0.5},
        {0.0, 0.0, 1.0, -BEZIER_HALF,
         0.0, BEZIER_HALF, 1.0, 0.0,
         0.0, 0.5, 1.0, 0.0},
        {1.0, -0.5, 1.0, 0.0},
        {1.0, -BEZIER_HALF, 1.0, 0.0,
         1.0, 0.0, 1.0, -BEZIER_HALF,
         1.0, 0.0, 1.0, -0.5},
        {1.0, 0.0, 0.0, 0.5},
        {1.0, 0.0, 0.0, BEZIER_HALF,
         1.0, -BEZIER_HALF, 0.0, 0.0,
         1.0, -0.5, 0.0, 0.0},
        {0.0, 0.5, 0.0, 0.0},
        {0.0, BEZIER_HALF, 0.0, 0.0,
         0.0, 0.0, 0.0, BEZIER_HALF,
         0.0, 0.0, 0.0, 0.5},
        {},
    };

    private static final int[] segmentTypes = {
        PathIterator.SEG_MOVETO,
        PathIterator.SEG_LINETO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_LINETO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_LINETO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_LINETO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_CLOSE,
    };

    public RoundRectPath() {
        super(segments, segmentTypes);
    }
}
