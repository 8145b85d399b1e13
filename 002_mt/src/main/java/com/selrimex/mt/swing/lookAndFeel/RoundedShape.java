/*
 * RectangularShape whose outline and frame are held by one RoundRectIterator, either a
 * rounded-rectangle path or an ellipse path picked by the factory methods. The frame accessors
 * read the iterator's fields, and getPathIterator hands out that same iterator after resetting it
 * with the given transform.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Path geometry for rounded corner rectangles and ellipses.
 */
public final class RoundedShape
    extends RectangularShape
{
    private RoundRectIterator path;

    private RoundedShape(RoundRectIterator path) {
        this.path = path;
    }

    public static RoundedShape roundRect() {
        return new RoundedShape(new RoundRectPath());
    }

    public static RoundedShape ellipse() {
        return new RoundedShape(new EllipsePath());
    }

    public final void setRoundedFrame(double x, double y, double w, double h) {
        // Sets both arc sizes to 5 before the iterator caps them at the frame size.
        path.setFrame(x, y, w, h, 5.0, 5.0);
    }

    public final Rectangle2D getBounds2D() {
        return new Rectangle2D.Double(path.originX, path.originY, path.frameWidth, path.frameHeight);
    }

    public final boolean contains(double x, double y) {
        return false;
    }

    public final boolean intersects(double x, double y, double w, double h) {
        return false;
    }

    public final boolean contains(double x, double y, double w, double h) {
        return false;
    }

    public final PathIterator getPathIterator(AffineTransform transform) {
        path.setTransform(transform);
        // Every call returns the same object, so any iterator obtained earlier from this shape
        // restarts too.
        return path;
    }

    public final double getX() {
        return path.originX;
    }

    public final double getY() {
        return path.originY;
    }

    public final double getWidth() {
        return path.frameWidth;
    }

    public final double getHeight() {
        return path.frameHeight;
    }

    public final boolean isEmpty() {
        return true;
    }

    public final void setFrame(double x, double y, double w, double h) {
        // Reuses the stored arc sizes, which were already capped to the earlier frame; before any
        // setRoundedFrame they are zero.
        path.setFrame(x, y, w, h, path.arcWidth, path.arcHeight);
    }
}
