/*
 * Serves as the colour chooser's preview: fills its whole area with its foreground colour, which
 * the chooser keeps at the current selection, at a fixed 50 by 50 size.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel that allows preview of the selected colour.
 */
final class ColorPreviewPanel extends JPanel {

	ColorPreviewPanel() {
		setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
	}

	public final Dimension getPreferredSize() {
		return new Dimension(50,50);
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * The fill spans the full bounds, so it also covers the 10-pixel empty border.
	 */
	public final void paintComponent(Graphics g) {
		g.setColor(getForeground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
