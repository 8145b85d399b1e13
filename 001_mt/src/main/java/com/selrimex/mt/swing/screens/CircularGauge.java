/*
 * Draws a rotary gauge: a ring (a full donut, or a pie-shaped arc open at the bottom) with a
 * center dot, a value indicator and a dark outline. onUpdated caches the shape flag and the range
 * from the control, and paint reads them together with the inherited value and colors. A full ring
 * shows the value as a round thumb; an arc shows it as a light wedge filled from the zero point.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RectangularShape;

public final class CircularGauge extends ScreenControlComponent {

	private static final BasicStroke thinStroke = new BasicStroke(1F);
	private static final BasicStroke thickStroke = new BasicStroke(3F);

	private Ellipse2D.Double circle = new Ellipse2D.Double();
	private Arc2D.Double arc;
	private Arc2D.Double fillArc;
	private Ellipse2D.Double innerCircle = new Ellipse2D.Double();
	private Ellipse2D.Double centerDot = new Ellipse2D.Double();

	private boolean circular;
	private double minValue;
	private double maxValue;

	private Ellipse2D.Double thumb = new Ellipse2D.Double();

	public CircularGauge(ScreenControl ctl) {
		super(ctl);

		// Java2D angles run counterclockwise from three o'clock, so starting at 240 and sweeping
		// -300 degrees runs clockwise from lower left to lower right, leaving a 60 degree gap at
		// the bottom.
		arc = new Arc2D.Double(Arc2D.PIE);
		arc.setAngleStart(240);
		arc.setAngleExtent(-300);

		fillArc = new Arc2D.Double(Arc2D.PIE);
		fillArc.setAngleStart(arc.getAngleStart());
	}

	/**
	 * @see com.selrimex.mt.swing.screens.ScreenControlComponent#onUpdated();
	 */
	protected final void onUpdated() {
		if (circular != control.getBooleanValue(ScreenControl.Param.CIRCULAR))
			circular = !circular;

		minValue = control.getIntValue(ScreenControl.Param.MIN_VALUE);
		maxValue = control.getIntValue(ScreenControl.Param.MAX_VALUE);
	}

	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public final void paint(Graphics g) {
		if ((!isVisible()) || (lightColor == null))
			return;

		final Graphics2D g2 = (Graphics2D) g;
		Object oldAA = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		final double width = getWidth();
		final double height = getHeight();
		final boolean checked = isChecked();
		int colorAlpha = 255;
		// Overlapping the selection dims the fill most (alpha 100), and an active unchecked gauge
		// gets alpha 150; otherwise the base color stays opaque.
		if (overlapsSelection) {
			colorAlpha = 100;
		} else if (isActive() && (!isChecked())) {
			colorAlpha = 150;
		}

		// fill
		final Color ringColor;
		if (colorAlpha < 255) {
			ringColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), colorAlpha);
		} else {
			ringColor = color;
		}

		// A checked gauge is inset by one pixel on each side, leaving room for the three-pixel
		// outline.
		final int border = (checked ? 1 : 0);
		final double x = 0 + border;
		final double y = 0 + border;
		final double w = width - (border << 1);
		final double h = height - (border << 1);
		if ((w < 1) || (h < 1)) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
			return;
		}
		// The ring fills 98 percent of the box and its hole is half the box, both centered.
		final double W = w * 0.98;
		final double H = h * 0.98;
		final double w2 = w * 0.5;
		final double h2 = h * 0.5;

		// ring shape
		final RectangularShape rs = (circular ? circle : (RectangularShape) arc);
		rs.setFrame(x + w / 2.0 - W / 2.0, y + h / 2.0 - H / 2.0, W - 1, H - 1);
		innerCircle.setFrame(x + w / 2.0 - w2 / 2.0, y + h / 2.0 - h2 / 2.0, w2 - 1, h2 - 1);
		final Area ringArea = new Area(rs);
		ringArea.subtract(new Area(innerCircle));

		// fill
		g2.setColor(ringColor);
		g2.fill(ringArea);
		g2.setColor(lightColor);
		centerDot.setFrame(x + w / 2.0 - 2.5, y + h / 2.0 - 2.5, 4, 4);
		g2.fill(centerDot);

		// prevent possible div by zero
		if (minValue != maxValue) {
			if (circular) {
				// The thumb is 24 percent of the smaller side minus 2, clamped to 1..30; for 100
				// by 200 pixels it is 22.
				double sizeW = w * 0.24 - 2.0;
				double sizeH = h * 0.24 - 2.0;
				final double sizeLimit = (sizeW > sizeH ? sizeH : sizeW);
				if (sizeLimit < 1.0) {
					sizeW = sizeH = 1.0;
				} else if (sizeLimit > 30.0) {
					sizeW = sizeH = 30.0;
				} else {
					sizeW = sizeH = sizeLimit;
				}

				double angularRatio = (clampDouble(value, minValue, maxValue) - minValue)
						/ (maxValue - minValue);
				// the open arc covers 300 of 360 degrees
				if (!circular)
					angularRatio = angularRatio * 0.8333333333333333 + 0.08333333333333333;
				// Angle PI/2 points down in screen coordinates, so the minimum sits at the bottom
				// and growing values move clockwise through left, top and right. The factor 0.37
				// places the thumb between the hole and the rim.
				final double angle = Math.PI / 2.0 + angularRatio * Math.PI * 2.0;
				final double dist = 0.37;
				final double thumbX = w / 2.0 + Math.cos(angle) * dist * (w - 2);
				final double thumbY = h / 2.0 + Math.sin(angle) * dist * (h - 2);
				thumb.setFrame(x + thumbX - sizeW / 2.0, y + thumbY - sizeH / 2.0, sizeW - 1, sizeH - 1);
				g2.setColor(lightColor);
				g2.fill(thumb);
				g2.setColor(darkColor);
				g2.setStroke(thinStroke);
				g2.draw(thumb);
			} else {
				double ratio = 0.0;
				// When min and max share a sign the wedge starts at the arc start; when the range
				// crosses zero it starts at zero. For -50..50, nullPosition is -0.5, giving a
				// start of 240 - 150 = 90 degrees (top); value 25 then sweeps -75 degrees
				// clockwise, and -25 sweeps 75 degrees back.
				if ((minValue > 0.0) && (maxValue > 0.0) || (minValue < 0.0) && (maxValue < 0.0))
					ratio = minValue;
				final double angularRatio = (clampDouble(value, minValue, maxValue) - ratio) / (maxValue - minValue);
				final double nullPosition = (minValue - ratio) / (maxValue - minValue);
				// the open arc covers 300 of 360 degrees
				fillArc.setAngleStart(arc.getAngleStart() + nullPosition * 360 * 0.8333333333333333);
				fillArc.setAngleExtent(-angularRatio * 360 * 0.8333333333333333);
				fillArc.setFrame(x + w / 2.0 - W / 2.0, y + h / 2.0 - H / 2.0, W - 1, H - 1);
				final Area fillArea = new Area(fillArc);
				fillArea.subtract(new Area(innerCircle));
				g2.setColor(lightColor);
				g2.fill(fillArea);
			}
		}

		// border
		if (checked) {
			g2.setStroke(thickStroke);
		} else {
			g2.setStroke(thinStroke);
		}
		g2.setColor(darkColor);
		g2.draw(ringArea);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
	}

}
