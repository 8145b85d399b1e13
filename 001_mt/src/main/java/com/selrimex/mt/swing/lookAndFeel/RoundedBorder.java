package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A border that fills the component background and outlines it with a
 * slightly rounded rectangle. The insets are 2 pixels on every side.
 *
 * @see #getBorderInsets(Component)
 */
final class RoundedBorder extends AbstractBorder implements UIResource 
{
    /**
     * Paints the border.
     */
    public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        g.translate(x, y);
        Color bgColor = c.getBackground();
        g.setColor(bgColor);
        // The background is filled too, so the border area matches the component color. Using
        // width-1 and height-1 keeps the outline inside the bounds.
        g.fillRoundRect(0,0,width-1,height-1,2,2);
        g.setColor(BomeTheme.controlShadow);
        g.drawRoundRect(0,0,width-1,height-1,2,2);
        g.translate(-x, -y);
    }
    /**
     * {@inheritDoc}
     */
    public final Insets getBorderInsets(Component c) 
	{
        // Returns the shared static instance; a caller that changes it changes the insets of every
        // RoundedBorder.
        return insets;
    }
	/**
	 * {@inheritDoc}
	 */
    public final Insets getBorderInsets(Component c, Insets newinsets) 
	{
		// Copying into the caller's object leaves the shared insets untouched.
		newinsets.top    = insets.top;
		newinsets.left   = insets.left;
		newinsets.bottom = insets.bottom;
		newinsets.right  = insets.right;
		return newinsets;
    }
    private static Insets insets = new Insets(2,2,2,2);
}
