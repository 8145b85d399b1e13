/*
 * Paints a push-button control: a rounded fill, an outline that is thick when checked, and a
 * caption fitted to the width. paint calls drawBackground, drawBorder and drawLabel in that order,
 * so the text lands on top, and subclasses can override these steps. The two fonts and their
 * metrics are static: they are built on the first paint and shared by every instance.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.MidiTranslator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class RoundButton extends ScreenControlComponent {

	private static BasicStroke thinStroke = new BasicStroke(1F);
	private static BasicStroke thickStroke = new BasicStroke(3F);

	private boolean disabled;
	private static Font fonts[] = null;
	private static FontMetrics fontMetrics[] = null;

	public RoundButton(ScreenControl ctl) {
		super(ctl);
	}

	protected void onUpdated() {
		super.onUpdated();
		if (control != null)
			disabled = control.getBooleanValue(ScreenControl.Param.DISABLED);
		else
			disabled = false;
	}

	/**
	 * Drops one character at a time until the rest plus an ellipsis is narrower than size, then
	 * appends the ellipsis; a string emptied this way becomes just the ellipsis.
	 */
	private static String cutText(String text, int size, int usedFont) {
		try {
			int extraSize = fontMetrics[usedFont].stringWidth("...");
			while (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
				if (fontMetrics[usedFont].stringWidth(text) + extraSize < size)
					break;
			}
			return text + "...";

		} catch (StringIndexOutOfBoundsException e) {
			MidiTranslator.reportError("Cutting String: " + text + " failed: " + e.getMessage());
		}

		return text;
	}

	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Object oldAA = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Index 0 is the graphics font two points smaller and index 1 is the component font;
		// drawLabel tries the higher index first.
		if (fonts == null) {
			fonts = new Font[2];
			fonts[0] = new Font(g2.getFont().getName(), g2.getFont().getStyle(), g2.getFont().getSize() - 2);
			fonts[1] = getFont();

			fontMetrics = new FontMetrics[fonts.length];
			for (int i = 0; i < fonts.length; i++)
				fontMetrics[i] = g2.getFontMetrics(fonts[i]);
		}

		int width = getWidth();
		int height = getHeight();

		if ((width == 0) || (height == 0) || (!isVisible()))
			return;

		boolean checked = isChecked();
		int colorAlpha = 255;
		// Overlapping the selection gives alpha 100, and an active button that is neither checked
		// nor disabled gets 150.
		if (overlapsSelection)
			colorAlpha = 100;
		else if (isActive() && !(isChecked() || disabled))
			colorAlpha = 150;

		int border = (checked ? 1 : 0);
		int x = 0 + border, y = 0 + border, w = width - (border << 1), h = height - (border << 1);
		drawBackground(g2, x, y, w, h, colorAlpha);

		drawBorder(g2, x, y, w, h, checked);

		drawLabel(g2, x, y, w);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
	}

	protected void drawBackground(Graphics2D g2, int x, int y, int w, int h, int colorAlpha) {
		// fill
		if (colorAlpha < 255)
			g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), colorAlpha));
		else
			g2.setColor(color);
		g2.fillRoundRect(x, y, w - 1, h - 1, 5, 5);
	}

	protected void drawBorder(Graphics2D g2, int x, int y, int w, int h, boolean checked) {
		// border
		if (checked) {
			g2.setStroke(thickStroke);
		} else {
			g2.setStroke(thinStroke);
		}
		g2.setColor(darkColor);
		g2.drawRoundRect(x, y, w - 1, h - 1, 5, 5);
	}

	protected void drawLabel(Graphics2D g2, int x, int y, int w) {
		// draw text
		if ((caption != null) && (caption.length() > 0)) {
			int i = fonts.length - 1;
			int size;
			// Steps down to smaller fonts until the caption fits within w minus 4. Index 0 is used
			// even if the caption still doesn't fit, and the caption is then cut.
			while (((size = fontMetrics[i].stringWidth(caption)) >= w - 4) && (i != 0))
				i--;
			String caption2 = caption;
			if (size > w - 4)
				caption2 = cutText(caption2, w, i);
			g2.setFont(fonts[i]);
			color.getRGB();
			// White text on dark fills, black on light ones.
			if (isDarkColor(color))
				g2.setColor(Color.white);
			else
				g2.setColor(Color.black);
			// Text is drawn without antialiasing at the top left, with its baseline one ascent
			// below y; paint restores the saved hint afterward.
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g2.drawString(caption2, x + 3, y + fontMetrics[i].getAscent());
		}
	}

}
