package com.selrimex.mt.swing.lookAndFeel;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * A rectangular shape whose outline is produced by a rounded-rectangle path iterator.
 * The shape only supports painting: the contains and intersects checks always
 * return false and {@link #isEmpty()} always returns true.
 * {@link #setRoundedBounds(double, double, double, double)}
 */
public final class CustomBubbleShape extends RectangularShape 
{
    /**
     * Creates a shape backed by a {@link BubblePathIterator}.
     * @return a new shape.
     * @see #setRoundedBounds(double, double, double, double)
     */
    public static CustomBubbleShape createBubble()
    {
        return new CustomBubbleShape(new BubblePathIterator());
    }
    /**
     * Creates a shape backed by a {@link SpeechBubblePathIterator}.
     * @return a new shape.
     * @see #setRoundedBounds(double, double, double, double)
     */
    public static CustomBubbleShape createSpeechBubble()
    {
        return new CustomBubbleShape(new SpeechBubblePathIterator());
    }

    /**
     * The shape keeps no geometry of its own: position, size and arc are all read from this path
     * iterator.
     */
    private CustomBubbleShape(RoundRectPathIterator pathIterator)
    {
        this.pathIterator = pathIterator;
    }
    /**
     * Sets user coordinate bounds for the bubble, with a corner arc
     * width and height of 5.
     * 
     * @param x x-coord
     * @param y y-coord
     * @param width bubble width
     * @param height bubble height
     */
    public final void setRoundedBounds(double x, double y, double width, double height)
    {
        // The arc is fixed at 5 by 5 here; setFrame keeps whatever arc the iterator already has
        // instead.
        pathIterator.setRoundRect(x, y, width, height, 5.0, 5.0);
    }
//RectangularShape    
    public final Rectangle2D getBounds2D()
    {
        // Always return a new rectangle
        return new Rectangle2D.Double(pathIterator.x, pathIterator.y, pathIterator.width, pathIterator.height);
    }
    /**
     * Hit tests always report false, so this shape can be painted but never used for mouse or clip
     * checks.
     */
    public final boolean contains(double x, double y) 
    {
        return false;
    }
    public final boolean intersects(double x, double y, double w, double h) 
    {
        return false;
    }
    public final boolean contains(double x, double y, double w, double h) 
    {
        return false;
    }
    /**
     * Every call returns the same iterator object after replacing its transform, so one iteration
     * must finish before the next call.
     */
    public final PathIterator getPathIterator(AffineTransform at) 
    {
        pathIterator.setTransform(at);
        return pathIterator;
    }
    public final double getX() 
    {
        return pathIterator.x;
    }
    public final double getY()
    {
        return pathIterator.y;
    }
    public final double getWidth() 
    {
        return pathIterator.width;
    }
    public final double getHeight() 
    {
        return pathIterator.height;
    }
    public final boolean isEmpty()
    {
        return true;
    }
	// Keeps the current arc size of the path iterator.
    public final void setFrame(double x, double y, double w, double h) 
	{
		// Reusing the iterator's arc keeps the rounding set by setRoundedBounds when the bounds
		// change through setFrame.
		pathIterator.setRoundRect(x, y, w, h, pathIterator.arcWidth, pathIterator.arcHeight);
	}

	private RoundRectPathIterator pathIterator;
}
