package com.selrimex.mt.swing.lookAndFeel;

import java.awt.geom.PathIterator;

/**
 * Outline of the ellipse inscribed in the frame, as four cubic quarter arcs; the arc size plays no
 * part. Same direction and start as RoundRectPath: from the middle of the left edge down, along the
 * bottom, up the right side and back along the top.
 */
final class EllipsePath extends RoundRectIterator {

    private static final double[][] segments = {
        {0.0, 0.0, 0.5, 0.0},
        {0.0, 0.0, 1.0 - BEZIER_HALF, 0.0,
         BEZIER_HALF, 0.0, 1.0, 0.0,
         0.5, 0.0, 1.0, 0.0},
        {1.0 - BEZIER_HALF, 0.0, 1.0, 0.0,
         1.0, 0.0, 1.0 - BEZIER_HALF, 0.0,
         1.0, 0.0, 0.5, 0.0},
        {1.0, 0.0, BEZIER_HALF, 0.0,
         1.0 - BEZIER_HALF, 0.0, 0.0, 0.0,
         0.5, 0.0, 0.0, 0.0},
        {BEZIER_HALF, 0.0, 0.0, 0.0,
         0.0, 0.0, BEZIER_HALF, 0.0,
         0.0, 0.0, 0.5, 0.0},
        {},
    };

    private static final int[] segmentTypes = {
        PathIterator.SEG_MOVETO,
        PathIterator.SEG_CUBICTO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_CUBICTO, PathIterator.SEG_CUBICTO,
        PathIterator.SEG_CLOSE,
    };

    public EllipsePath() {
        super(segments, segmentTypes);
    }
}
