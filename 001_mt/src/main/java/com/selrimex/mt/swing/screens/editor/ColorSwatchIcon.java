/*
 * Icon that shows a color as a filled oval, optionally over a background image shared by all
 * instances; a null color draws only the background, if any. A plain instance is 32x28, with a
 * 16x9 oval at (11, 14) over the image. createDefault instead gives a 25x20 icon with a 15x15
 * circle at (5, 5) and no image.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

public final class ColorSwatchIcon implements Icon {
    private static Image backgroundImage = ImageLoader.loadImage("/icons/sc_editor_color.png");

    private Color color = BomeTheme.greenMain;

    private int ovalX = 11;
    private int ovalY = 14;
    private int ovalWidth = 16;
    private int ovalHeight = 9;
    private int iconWidth = 32;
    private int iconHeight = 28;

    private boolean showBackground = true;

    public static ColorSwatchIcon createDefault() {
        final ColorSwatchIcon csi = new ColorSwatchIcon();
        csi.showBackground = false;
        csi.setOvalPosition(5, 5);
        csi.iconWidth = 25;
        csi.iconHeight = 20;
        return csi;
    }

    /**
     * Always resets the oval to a 15x15 circle, whatever size it had before.
     */
    public final void setOvalPosition(int x, int y) {
        ovalX = x;
        ovalY = y;
        ovalWidth = 15;
        ovalHeight = 15;
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color color) {
        this.color = color;
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // The image is drawn at a fixed (3, 3), beneath the oval.
        if (showBackground) g.drawImage(backgroundImage, 3, 3, null);

        if (color != null) {
            g.setColor(color);
            g.fillOval(ovalX, ovalY, ovalWidth, ovalHeight);
        }
    }

    @Override
    public final int getIconWidth() {
        return iconWidth;
    }

    @Override
    public final int getIconHeight() {
        return iconHeight;
    }
}
