/*
 * Button UI that styles a button as a hyperlink: no border, no fill, a hand cursor, leading
 * alignment and no focus painting. When it paints text it draws the hover or pressed state,
 * optionally a link marker left of the text, and an underline while the pointer is over it. The
 * marker is a west- or south-pointing image, picked by setIconFlipped, or a triangle drawn with
 * lines when the images could not be loaded.
 */
package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.ImageLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * UI for hyperlink buttons.
 */
public class HyperlinkUI
    extends BasicButtonUI
{
    /**
     * iconEnabled is fixed by the constructor; iconsLoaded is true only when both images loaded.
     */
    private boolean iconEnabled;
    private boolean iconFlipped;
    private boolean iconsLoaded;
    private ImageIcon southIcon;
    private ImageIcon westIcon;

    /**
     * The byte argument only selects this constructor, which gives a UI with no link marker and
     * loads no images.
     */
    public HyperlinkUI(byte dummy)
    {
        iconEnabled = false;
        iconFlipped = false;
    }

    public HyperlinkUI()
    {
        iconEnabled = true;
        iconFlipped = false;
        // A failed load is logged and the UI falls back to drawing the marker with lines.
        try {
            southIcon = ImageLoader.loadImageIcon("/icons/hyperlinkIconSouth.gif");
            westIcon = ImageLoader.loadImageIcon("/icons/hyperlinkIconWest.gif");
            iconsLoaded = true;
        }
        catch (Throwable e) {
            AppEnvironment.logErrorWithException(HyperlinkUI.class, "Loading hyperlink icons: " + e.getLocalizedMessage(), e);
            iconsLoaded = false;
        }
    }

    protected void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);

        b.setOpaque(false);
        b.setBorderPainted(false);
        b.setRolloverEnabled(true);
        b.setBorder(BorderFactory.createEmptyBorder());
        b.setHorizontalAlignment(SwingConstants.LEADING);
        b.setContentAreaFilled(false);
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        b.setFocusPainted(false);
    }

    /**
     * Draws link button text by doing the following:
     * <ul>
     * <li>If the button is in rollover or pressed, paints the corresponding state
     * <li>Draws the link icon (or an arrow if the icons could not be loaded) left of the text
     * <li>Draws a line beneath the text only if the button is in rollover
     */
    protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
    {
        if (b.getModel().isRollover() || b.getModel().isPressed()) {
            PaintHelper.paintComponentState(g, b, true, b.getModel().isPressed(), true);
        }

        // Moving textRect shifts the text, and the underline drawn after it, 20 pixels right to
        // leave room for the marker.
        if (iconEnabled) {
            // Make space for icon on left of text
            textRect.x += 20;
            if (iconsLoaded) {
                Graphics2D g2 = (Graphics2D) g;
                if (!iconFlipped) {
                    // Drawn at a fixed point in component coordinates, not relative to textRect.
                    g2.drawImage(westIcon.getImage(), 3, 5, null);
                }
                else {
                    g2.drawImage(southIcon.getImage(), 3, 5, null);
                }
            }
            else if (!iconFlipped) {
                // iconSize is always 7 and shift is 7 / 2 - 1 = 2.
                int iconSize = Math.max(7, 2);
                int shift = iconSize / 2 - 1;
                g.translate(10, 12);
                g.setColor(Color.black);
                for (int i = 0; i < iconSize; i++) {
                    // Line i runs vertically at x = 1 - i from y -i to i + 1, so the lines grow
                    // taller to the left: a right-pointing triangle with its tip at x 1, around
                    // the point (10, 12).
                    g.drawLine(shift - i - 1, i + 1, shift - i - 1, -i);
                }
                g.translate(-10, -12);
            }
            else {
                int iconSize = Math.max(7, 2);
                int shift = iconSize / 2 - 1;
                int pos = 0;
                g.translate(5, 8);
                g.setColor(Color.black);
                for (int i = iconSize - 1; i >= 0; i--) {
                    // Row pos runs from x 2 - i to 2 + i as i falls from 6 to 0, so it is 13
                    // pixels wide at the top and 1 at the bottom: a downward triangle drawn from
                    // (5, 8).
                    g.drawLine(shift - i, pos, shift + i, pos);
                    pos++;
                }
                g.translate(-5, -8);
            }
        }

        super.paintText(g, b, textRect, text);
        // The underline sits one pixel below the baseline and uses the same text shift offset, so
        // it moves with the text.
        if (b.getModel().isRollover()) {
            FontMetrics fm = g.getFontMetrics();
            g.drawLine(textRect.x + getTextShiftOffset(), textRect.y + textRect.height - fm.getDescent() + 1 + getTextShiftOffset(),
                textRect.x + textRect.width + getTextShiftOffset(), textRect.y + textRect.height - fm.getDescent() + 1 + getTextShiftOffset());
        }
    }

    public final void setIconFlipped(boolean iconFlipped)
    {
        // Takes effect on the next paint; this setter does not repaint.
        this.iconFlipped = iconFlipped;
    }

}
