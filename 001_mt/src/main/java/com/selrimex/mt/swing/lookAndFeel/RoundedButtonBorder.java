/*
 * Border that draws a rounded outline around a component, thicker for a default JButton and in the
 * disabled theme colour when disabled, and reserves 3 pixels on every side.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.JButton;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Rounded button border.
 */
public final class RoundedButtonBorder extends AbstractBorder implements UIResource {


    private static Insets insets = new Insets(3, 3, 3, 3);
    private static final Stroke thinStroke = new BasicStroke(0.7f);
    private static final Stroke thickStroke = new BasicStroke(1.5f);

    public final void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width,
                                  final int height) {
        final Graphics2D g2d = (Graphics2D) g;
        // The previous antialiasing hint is kept so it can be put back at the end, leaving that
        // setting as it was for later painting.
        final Object oldAntialiasValue = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Translating lets the outline be drawn from (0,0); the matching translate back below
        // restores the origin.
        g2d.translate(x, y);
        final boolean defButt = (c instanceof JButton) && ((JButton) c).isDefaultButton();

        if(c.isEnabled()) g.setColor(BomeTheme.textForeground);
        else g2d.setColor(BomeTheme.disabledForeground);

        // draw outline
        if(defButt) g2d.setStroke(thickStroke);
        else g2d.setStroke(thinStroke);

        // Width and height minus one keep the stroke inside the component; 4 is the corner arc
        // size.
        g2d.drawRoundRect(0, 0, width - 1, height - 1, 4, 4);

        g2d.translate(-x, -y);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasValue);

    }


    public final Insets getBorderInsets(final Component c) {
        return insets;
    }


    public final Insets getBorderInsets(final Component c, final Insets i) {
        i.top = insets.top;
        i.left = insets.left;
        i.bottom = insets.bottom;
        i.right = insets.right;
        return i;
    }
}
