/*
 * Reusable PathIterator that turns a table of normalized segments into path coordinates for one
 * frame. Each point is four numbers: x factors of frame width and arc width, then y factors of
 * frame height and arc height, which are added to the origin. setFrame sets those sizes and
 * rewinds; setTransform rewinds and sets an optional transform applied to every point. The same
 * object is walked again after each rewind, so only one traversal can run at a time.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

/**
 * Geometry helper class defining a path iterator for a rounded corner rectangle.
 */
public class RoundRectIterator
    implements PathIterator
{
    /**
     * Package-visible so RoundedShape can report the frame and arc sizes directly.
     */
    double arcHeight;

    double frameHeight;

    double originY;

    double originX;
    double frameWidth;
    double arcWidth;

    private int segmentIndex;
    private double segments[][];
    private int segmentTypes[];
    private AffineTransform transform;

    // quarter arc is approximated by a square with the corners cut to a 45-degree beveled edge
    // the arc is approximated by control points a fraction distance along the bevel
    private static final double ARC_OFFSET = (1.0 - Math.cos(Math.PI / 4));
    private static final double TAN_QUARTER = Math.tan(Math.PI / 4);
    private static final double ARC_SCALE = (Math.sqrt(1.0 + TAN_QUARTER * TAN_QUARTER) - 1.0 + ARC_OFFSET);
    /**
     * With TAN_QUARTER 1, ARC_OFFSET about 0.2929 and ARC_SCALE about 0.7071, this comes to about
     * 0.5523, the control-point distance that lets a cubic Bezier approximate a quarter circle;
     * BEZIER_HALF is then about 0.2239.
     */
    private static final double BEZIER_FACTOR = 4.0 / 3.0 * ARC_OFFSET * TAN_QUARTER / ARC_SCALE;
    protected static final double BEZIER_HALF = (1.0 - BEZIER_FACTOR) / 2.0;

    protected RoundRectIterator(double[][] segments, int[] segmentTypes) {
        // Each segment needs a matching type, since currentSegment returns segmentTypes at the
        // same index.
        assert segments.length == segmentTypes.length;
        this.segments = segments;
        this.segmentTypes = segmentTypes;
    }
    
    public final void setTransform(AffineTransform transform) {
        segmentIndex = 0;
        this.transform = transform;
    }

    public final void setFrame(double x, double y, double width, double height, double arcWidth, double arcHeight) {
        segmentIndex = 0;
        transform = null;

        originX = x;
        originY = y;
        
        frameWidth = width;
        frameHeight = height;
        
        // Arc sizes are made non-negative and capped at the frame size: an arc of 8 on a frame 5
        // wide becomes 5.
        this.arcWidth = Math.min(width, Math.abs(arcWidth));
        this.arcHeight = Math.min(height, Math.abs(arcHeight));

        if (arcWidth < 0.0 || arcHeight < 0.0) {
            // A negative arc argument makes the iterator report done at once, which gives an empty
            // path.
            segmentIndex = segments.length;
        }
    }

    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    public boolean isDone() {
        if (segmentIndex >= segments.length) {
            return true;
        }
        return false;
    }

    public void next() {
        segmentIndex++;
    }

    public int currentSegment(float coords[]) {
        if (isDone()) {
            throw new NoSuchElementException("roundrect iterator out of bounds");
        }

        double segment[] = segments[segmentIndex];
        int numPoints = 0;

        // Example: a frame at (10, 20) sized 100 by 50 with arc 5 turns the point {0, 0, 1, -0.5}
        // into (10, 67.5); coords must hold two entries for each point in the segment.
        for (int index = 0; index < segment.length; index += 4) {
            coords[numPoints++] = (float) (originX + segment[index] * frameWidth + segment[index + 1] * arcWidth);
            coords[numPoints++] = (float) (originY + segment[index + 2] * frameHeight + segment[index + 3] * arcHeight);
        }

        if (transform != null) {
            // The transform is applied in place after all points are written.
            transform.transform(coords, 0, coords, 0, numPoints / 2);
        }

        return segmentTypes[segmentIndex];
    }

    public int currentSegment(double[] coords)
    {
        if(isDone())
            throw new NoSuchElementException("iterator out of bounds");

        double segment[] = segments[segmentIndex];
        int numPoints = 0;

        for(int index = 0; index < segment.length; index += 4)
        {
            coords[numPoints++] = originX + segment[index] * frameWidth + segment[index + 1] * arcWidth;
            coords[numPoints++] = originY + segment[index + 2] * frameHeight + segment[index + 3] * arcHeight;
        }

        if(transform != null)
            transform.transform(coords, 0, coords, 0, numPoints / 2);

        return segmentTypes[segmentIndex];
    }
}
