/*
 * Paints the caption as single-line text in the control color, cut with an ellipsis when too wide.
 * The font size is derived lazily on the first paint after each bounds update, and the metrics
 * from that step are reused for measuring.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.MidiTranslator;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

public final class TextLabel extends ScreenControlComponent {

	private boolean needsFontInit = true;
	private FontMetrics metrics;

	public TextLabel(ScreenControl ctl) {
		super(ctl);
	}

	private String cutText(String text, int size) {
		try {
			final int extraSize = metrics.stringWidth("...");
			// Removes at least one character, then more while the text plus the ellipsis is as
			// wide as size or wider; a string emptied this way gives just the ellipsis.
			do {
				if (text.length() <= 0)
					return "...";
				text = text.substring(0, text.length() - 1);
			} while (metrics.stringWidth(text) + extraSize >= size);
			return text + "...";
		} catch (StringIndexOutOfBoundsException e) {
			MidiTranslator.reportError("Cutting String: " + text + " failed: " + e.getMessage());
		}

		return text;
	}

	/**
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public final void paint(Graphics g) {
		final Graphics2D g2 = (Graphics2D) g;

		// derive the font size from the control height
		if (needsFontInit) {
			final Graphics2D g20 = g2;
			// The parent's height times control.getHeight(), at least 5 points.
			double size = parentSize.height * control.getHeight();
			if (size < 5)
				size = 5;
			Font font = getFont();
			if (font == null)
				font = g20.getFont();
			font = font.deriveFont((float) size);
			setFont(font);
			g20.setFont(font);
			metrics = g20.getFontMetrics();
			needsFontInit = false;
		}

		final int width = getWidth();
		final int height = getHeight();
		if ((width == 0) || (height == 0) || (!isVisible()))
			return;

		g2.setColor(color);

		// draw text
		if ((caption != null) && (caption.length() > 0)) {
			String caption2 = caption;
			if (metrics.stringWidth(caption) > width - 4)
				caption2 = cutText(caption2, width);
			// The baseline sits at ascent minus descent from the top.
			g2.drawString(caption2, 0, 0 + (metrics.getAscent() - metrics.getDescent()));
		}
	}

	protected final void updateBounds(boolean dirty) {
		needsFontInit = true;
		super.updateBounds(dirty);
	}

}
