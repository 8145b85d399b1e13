package com.selrimex.mt.swing.screens;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle with double precision coordinates.
 */
public final class ScreenBounds extends Rectangle2D.Double
{
	/**
	 * Copies the four coordinates of the given bounds.
	 */
	public ScreenBounds(ScreenBounds copy)
	{
		super(copy.x, copy.y, copy.width, copy.height);
	}
	
	public ScreenBounds()
	{
	}
}
