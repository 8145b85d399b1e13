package com.selrimex.mt.swing.screens;

import java.awt.geom.Point2D;

/**
 * A mutable point that can be reused instead of creating new Point2D's.
 */
public class MutablePoint extends Point2D.Double {

	public MutablePoint() {
	}

	public MutablePoint(MutablePoint p) {
		super(p.x, p.y);
	}

	public final MutablePoint set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	/**
	 * Multiplies x by scale and adds 0.99 before truncating, so it rounds
	 * up unless the fraction is below 0.01.
	 */
	public static final int ceilScaled(double x, int scale) {
		// Example: 1.25 × 10 = 12.5, plus 0.99 gives 13.49, which truncates to 13. 1.5 × 4 = 6.0
		// gives 6.99, which truncates to 6.
		return (int) ((x * scale) + 0.99);
	}
	
	public final void subtract(MutablePoint p) {
		this.x -= p.x;
		this.y -= p.y;
	}
}
