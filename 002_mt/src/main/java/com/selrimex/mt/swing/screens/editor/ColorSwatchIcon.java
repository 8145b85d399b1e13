package com.selrimex.mt.swing.screens.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

/**
 * An icon that paints a color with an oval filled by the color.
 */
public final class ColorSwatchIcon implements Icon {

	// icon image
	private static Image image = ImageLoader.loadImage("/icons/sc_editor_color.png");
	
	/**
	 * Create a non-decorated ColorSwatchIcon.
	 * @return A plain ColorSwatchIcon.
	 */
	public static ColorSwatchIcon createSwatch() {
		// The plain swatch has no background image: a 15x15 circle at (5,5) inside a 25x20 icon.
		ColorSwatchIcon icon = new ColorSwatchIcon();
		icon.showImage = false;
		icon.setOffset(5,5);
		icon.iconWidth = 25;
		icon.iconHeight = 20;
		return icon;
	}
	
	// Oval position and color.
	private int ovalX = 11, ovalY = 14, ovalWidth=16, ovalHeight=9;
	/**
	 * The defaults describe the decorated icon: a 16x9 oval at (11,14) over the image drawn at
	 * (3,3), in a 32x28 icon.
	 */
	private int iconWidth = 32, iconHeight = 28;
	private Color color = BomeTheme.lime;
	private boolean showImage = true;
	
	/**
	 * This also forces the oval to 15x15, so calling it on a decorated icon replaces the 16x9
	 * shape.
	 */
	public final void setOffset(int xOffset, int yOffset) {
		ovalX = xOffset;
		ovalY = yOffset;
		ovalWidth = 15;
		ovalHeight = 15;
	}
	
	/**
	 * @return The color of the oval.
	 */
	public final Color getColor() {
		return color;
	}
	
	/**
	 * Set the color of the oval.
	 * @param c The new color.
	 */
	public final void setColor(Color c) {
		color = c;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// Paint icon.
		if (showImage)
			g.drawImage(image, 3, 3, null);
		// Paint oval.
		if (color != null) {
			g.setColor(color);
			// The coordinates are absolute: the x and y passed to paintIcon are not added. A null
			// color paints no oval.
			g.fillOval(ovalX, ovalY, ovalWidth, ovalHeight);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public final int getIconWidth() {
		return iconWidth;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public final int getIconHeight() {
		return iconHeight;
	}
}
