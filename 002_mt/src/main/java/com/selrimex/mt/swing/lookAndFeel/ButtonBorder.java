/*
 * Paints an antialiased rounded outline around buttons and toggle buttons and reports fixed
 * 3-pixel insets. The default button gets a thicker stroke, and a disabled component is outlined
 * in Metal's inactive control text color. Implementing UIResource marks the border as
 * look-and-feel supplied.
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
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * A common rounded border for buttons and toggle buttons.
 */
public final class ButtonBorder extends AbstractBorder implements UIResource {
    /**
     * One shared Insets instance serves every component: the one-argument getter returns it
     * directly, and the two-argument getter copies its values into the caller's object.
     */
    private static Insets borderInsets = new Insets(3, 3, 3, 3);
    private final static Stroke thinStroke = new BasicStroke(0.7f);
    private final static Stroke thickStroke = new BasicStroke(1.5f);

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

        Graphics2D g2 = (Graphics2D) g;
        // The caller's antialiasing hint is saved here and restored after drawing, so the shared
        // Graphics is left as it was.
        Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Translating lets the shape be drawn from 0,0. The translation is undone before
        // returning.
        g2.translate(x, y);
        boolean isDefault = (c instanceof JButton && ((JButton) c).isDefaultButton());

        if (c.isEnabled())
            g.setColor(BomeTheme.black);
        else
            g2.setColor(MetalLookAndFeel.getInactiveControlTextColor());

        if (isDefault)
            g2.setStroke(thickStroke);
        else
            g2.setStroke(thinStroke);

        // Using w-1 and h-1 keeps the stroke inside the component's bounds. Both corner arcs are 8
        // pixels.
        g2.drawRoundRect(0, 0, w - 1, h - 1, 8, 8);
        g2.translate(-x, -y);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    public final Insets getBorderInsets(Component c) {
        return borderInsets;
    }

    public final Insets getBorderInsets(Component c, Insets i) {
        i.top = borderInsets.top;
        i.left = borderInsets.left;
        i.bottom = borderInsets.bottom;
        i.right = borderInsets.right;
        return i;
    }
  
}
