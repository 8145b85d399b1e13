/*
 * Fills the component's area with its background as a rounded rectangle with corner arc 8. It then
 * outlines that shape in BomeTheme.disabledTextColor and reserves 2 pixels on each side.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

//	A rounded border, filled with the component's background
final class RoundedBorder extends AbstractBorder implements UIResource
{
	private static Insets insets = new Insets(2, 2, 2, 2);

	public final void paintBorder(final Component c, final Graphics g, final int x, final int y, final int w, final int h)
	{
		final Object aa = ((Graphics2D)g).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.translate(x, y);
		g.setColor(c.getBackground());
		// Subtracting one from width and height keeps the outline's right and bottom edges inside
		// the w-by-h area; for example, w=20 draws columns 0..19.
		g.fillRoundRect(0, 0, w - 1, h - 1, 8, 8);
		g.setColor(BomeTheme.disabledTextColor);
		g.drawRoundRect(0, 0, w - 1, h - 1, 8, 8);
		g.translate(-x, -y);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
	}

	public final Insets getBorderInsets(final Component c)
	{
		return insets;
	}

	public final Insets getBorderInsets(final Component c, final Insets i)
	{
		// Fills the caller's Insets rather than handing out the shared static one.
		i.top = insets.top;
		i.left = insets.left;
		i.bottom = insets.bottom;
		i.right = insets.right;
		return i;
	}
}
