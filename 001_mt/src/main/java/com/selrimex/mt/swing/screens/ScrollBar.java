/*
 * Draws a one-axis slider: a rounded track, a bar-shaped thumb that spans the track's width and is
 * placed by the inherited value, and an outline whose thickness shows the checked state. onUpdated
 * caches the orientation and range, and paint maps the value onto the free length of the track.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public final class ScrollBar extends ScreenControlComponent {

	private static final BasicStroke thinStroke = new BasicStroke(1F);
	private static final BasicStroke thickStroke = new BasicStroke(3F);

	private boolean horizontal;
	private int minValue;
	private int maxValue;

	private Rectangle thumbBounds = new Rectangle();

	public ScrollBar(ScreenControl ctl) {
		super(ctl);
	}

	/**
	 * @see com.selrimex.mt.swing.screens.ScreenControlComponent#onUpdated();
	 */
	protected final void onUpdated() {
		horizontal = control.getBooleanValue(ScreenControl.Param.HORIZONTAL);
		minValue = control.getIntValue(ScreenControl.Param.MIN_VALUE);
		maxValue = control.getIntValue(ScreenControl.Param.MAX_VALUE);
	}

	/**
	 * @see com.selrimex.mt.swing.screens.ScreenControlComponent#updateColors(boolean);
	 */
	protected final void updateColors(boolean notify) {
		super.updateColors(notify);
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
		if ((width == 0) || (height == 0) || (!isVisible()) || (lightColor == null))
			return;

		final boolean checked = isChecked();
		int colorAlpha = 255;
		if (overlapsSelection) {
			colorAlpha = 100;
		} else if (isActive() && (!isChecked())) {
			colorAlpha = 150;
		}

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
		g2.fillRoundRect(x, y, w - 1, h - 1, 5, 5);

		// width2 is the length along the slider's axis and height2 the size across it, so one
		// calculation serves both orientations.
		int width2 = (horizontal ? this.getWidth() : this.getHeight());
		final int height2 = (horizontal ? this.getHeight() : this.getWidth());

		// The thumb length is 1.5 percent of the parent's height, at least 5 and capped by both
		// sides.
		int thumbSize = (int) (0.015 * this.parentSize.height);
		if (thumbSize < 5)
			thumbSize = 5;

		// not too large
		if (thumbSize > width2)
			thumbSize = width2;
		if (thumbSize > height2)
			thumbSize = height2;

		final int maxPosition = this.maxValue - this.minValue;

		// scrollbar's position
		int dotPosition = clamp(this.value, this.minValue, this.maxValue) - this.minValue;
		// Vertical sliders are inverted so that the maximum sits at the top.
		if (!this.horizontal)
			dotPosition = maxPosition - dotPosition;
		int thumbPosition = width2 - thumbSize - 2;
		// Integer scaling into the free length: height 200, thumb 10, range 0..127 and value 0
		// give 127 * 188 / 127 = 188, the bottom. With a zero range the thumb stays at the far
		// end.
		if ((thumbPosition > 0) && (maxPosition != 0))
			thumbPosition = dotPosition * thumbPosition / maxPosition;

		if (this.horizontal) {
			// fill toggle dot background
			this.thumbBounds.setBounds(1 + thumbPosition, 1, thumbSize, this.getHeight() - 2);
		} else {
			// fill toggle dot background
			this.thumbBounds.setBounds(1, 1 + thumbPosition, this.getWidth() - 2, thumbSize);
		}

		// draw the thumb
		g2.setColor(darkColor);
		// Shrinks the thumb by one pixel on each side across the axis so it clears the outline.
		if (horizontal) {
			thumbBounds.y += 1;
			thumbBounds.height -= 2;
		} else {
			thumbBounds.x += 1;
			thumbBounds.width -= 2;
		}
		g2.fillRoundRect(thumbBounds.x, thumbBounds.y, thumbBounds.width, thumbBounds.height, 5, 5);
		// The light inset fill over the dark one leaves a one-pixel dark rim around the thumb.
		g2.setColor(lightColor);
		g2.fillRoundRect(thumbBounds.x + 1, thumbBounds.y + 1, thumbBounds.width - 2, thumbBounds.height - 2, 5, 5);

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
