/*
 * Walks a rounded rectangle's outline as segments described by the table given to the constructor.
 * setRoundRect fixes the geometry and restarts the walk, and setTransform optionally adds a
 * transform applied to every emitted point. Each point is computed from four table numbers, mixing
 * the rectangle's size and arc size.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

public class RoundRectPathIterator implements PathIterator {
    /**
     * Geometry set by setRoundRect and read by both currentSegment methods; visible to the whole
     * package.
     */
    double x;
    double y;
    double width;
    double height;
    double arcWidth;
    double arcHeight;
    private AffineTransform transform;
    private int segmentIndex;
    /**
     * One row per segment; every four numbers a, b, c, d make one point x + a*width + b*arcWidth,
     * y + c*height + d*arcHeight.
     */
    private double[][] segmentCoords;
    private int[] segmentTypes;

    private static final double cornerOffset = 1 - Math.cos(Math.PI / 4);
    private static final double tanQuarter = Math.tan(Math.PI / 4);
    private static final double radiusSum = Math.sqrt(1 + tanQuarter * tanQuarter) - 1 + cornerOffset;
    /**
     * Evaluates to about 0.5523, the usual factor for drawing a quarter circle as one cubic Bézier
     * curve.
     */
    private static final double controlRatio = ((4.0 / 3.0) * cornerOffset * tanQuarter / radiusSum);
    /**
     * About 0.2239. Because the radius is half the arc size, this is the corner-to-control-point
     * distance as a fraction of the arc size.
     */
    protected static final double controlHalf = (1.0 - controlRatio) / 2.0;

    /**
     * The tables are kept by reference; the assert checks their lengths match only when assertions
     * are enabled.
     */
    protected RoundRectPathIterator(double[][] segmentCoords, int[] segmentTypes) {
        assert (segmentCoords.length == segmentTypes.length);
        this.segmentCoords = segmentCoords;
        this.segmentTypes = segmentTypes;
    }

    /**
     * Also restarts at the first segment. setRoundRect clears the transform, so call this after
     * it.
     */
    public final void setTransform(AffineTransform transform) {
        this.segmentIndex = 0;
        this.transform = transform;
    }

    /**
     * Arc sizes are made non-negative and capped at the width and height; width 20 with arc 30
     * gives arcWidth 20. A negative arc argument leaves the iterator already done, so the path is
     * empty.
     */
    public final void setRoundRect(double x, double y, double width, double height, double rectArcWidth, double rectArcHeight) {
        this.segmentIndex = 0;
        this.transform = null;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.arcWidth = Math.min(width, Math.abs(rectArcWidth));
        this.arcHeight = Math.min(height, Math.abs(rectArcHeight));
        if (rectArcWidth < 0 || rectArcHeight < 0) this.segmentIndex = this.segmentCoords.length;
    }

    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    public boolean isDone() {
        return ((this.segmentIndex >= this.segmentCoords.length) ? true : false);
    }

    public void next() {
        ++this.segmentIndex;
    }

    /**
     * coords needs half as many slots as the row has numbers, for example 6 for a 12-number cubic
     * row; the transform is applied only to the points just filled.
     */
    public int currentSegment(float[] coords) {
        if (this.isDone())
            throw new NoSuchElementException("roundrect iterator out of bounds");
        double[] rawCoords = this.segmentCoords[this.segmentIndex];
        int coordIndex = 0;
        for (int i = 0; i < rawCoords.length; i += 4) {
            coords[coordIndex++] = (float) (this.x + rawCoords[i] * this.width + rawCoords[i + 1] * this.arcWidth);
            coords[coordIndex++] = (float) (this.y + rawCoords[i + 2] * this.height + rawCoords[i + 3] * this.arcHeight);
        }
        if (this.transform != null) this.transform.transform(coords, 0, coords, 0, coordIndex / 2);
        return this.segmentTypes[this.segmentIndex];
    }

    /**
     * Same computation kept in double precision.
     */
    public int currentSegment(double[] coords) {
        if (this.isDone())
            throw new NoSuchElementException("iterator out of bounds");
        double[] rawCoords = this.segmentCoords[this.segmentIndex];
        int coordIndex = 0;
        for (int i = 0; i < rawCoords.length; i += 4) {
            coords[coordIndex++] = this.x + rawCoords[i] * this.width + rawCoords[i + 1] * this.arcWidth;
            coords[coordIndex++] = this.y + rawCoords[i + 2] * this.height + rawCoords[i + 3] * this.arcHeight;
        }
        if (this.transform != null) this.transform.transform(coords, 0, coords, 0, coordIndex / 2);
        return this.segmentTypes[this.segmentIndex];
    }
}
