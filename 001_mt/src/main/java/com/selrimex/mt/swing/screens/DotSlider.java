/*
 * Draws a two-axis pad: a rounded background, a round dark thumb placed by the inherited value
 * (horizontal) and value2 (vertical), and an outline whose width shows the checked state.
 * onUpdated caches the range, which both axes share.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public final class DotSlider extends ScreenControlComponent {

	private static final BasicStroke thinStroke = new BasicStroke(1F);
	private static final BasicStroke thickStroke = new BasicStroke(3F);

	private int minValue;
	private int maxValue;

	private Rectangle thumbBounds = new Rectangle();

	public DotSlider(ScreenControl ctl) {
		super(ctl);
	}

	/**
	 * @see com.selrimex.mt.swing.screens.ScreenControlComponent#onUpdated();
	 */
	protected final void onUpdated() {
		minValue = control.getIntValue(ScreenControl.Param.MIN_VALUE);
		maxValue = control.getIntValue(ScreenControl.Param.MAX_VALUE);
	}

	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public final void paint(Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;
		final Object oldAA = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		final int width = getWidth();
		final int height = getHeight();
		if ((width == 0) || (height == 0) || (!isVisible()))
			return;

		final boolean checked = isChecked();
		int colorAlpha = 255;
		if (overlapsSelection) {
			colorAlpha = 100;
		} else if (isActive() && (!isChecked()))
			colorAlpha = 150;

		if (colorAlpha < 255) {
			g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), colorAlpha));
		} else {
			g2.setColor(color);
		}

		final int border = (checked ? 1 : 0);
		final int x = 0 + border;
		final int y = 0 + border;
		final int w = width - (border << 1);
		final int h = height - (border << 1);
		// The fill uses alpha 100 when overlapping the selection, 150 when active and unchecked,
		// and is opaque otherwise.
		g2.fillRoundRect(x, y, w - 1, h - 1, 5, 5);

		g2.setColor(darkColor);

		final int height2 = this.getHeight(), width2 = this.getWidth();

		// The thumb diameter is 2 percent of the parent's height, at least 5 pixels but never
		// larger than this component.
		int thumbSize = (int) (0.02 * (this.parentSize.height));

		if (thumbSize < 5)
			thumbSize = 5;
		if (thumbSize > height2)
			thumbSize = height2;
		if (thumbSize > width2)
			thumbSize = width2;

		// Both axes use one range; value2 is inverted so that the maximum sits at the top.
		final int range = this.maxValue - this.minValue;

		// toggle's position
		int posX = clamp(this.value, this.minValue, this.maxValue) - this.minValue;
		int posY = range - (clamp(this.value2, this.minValue, this.maxValue) - this.minValue);
		int offsetY = height2 - thumbSize - 2;
		// Scales into the free space (size minus thumb minus 2) with integer division: height 100,
		// thumb 10, range 127 and value2 0 give posY 127 and offsetY 88, the bottom. With a zero
		// range the thumb stays at the far end.
		if ((offsetY > 0) && (range != 0))
			offsetY = posY * offsetY / range;
		int offsetX = width2 - thumbSize - 2;
		if ((offsetX > 0) && (range != 0))
			offsetX = posX * offsetX / range;

		// fill toggle dot background
		this.thumbBounds.setBounds(1 + offsetX, 1 + offsetY, thumbSize, thumbSize);
		g2.fillOval(thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height);

		// frame
		if (checked) {
			g2.setStroke(thickStroke);
		} else {
			g2.setStroke(thinStroke);
		}
		g2.setColor(darkColor);
		g2.drawRoundRect(x, y, w - 1, h - 1, 5, 5);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
	}

}
