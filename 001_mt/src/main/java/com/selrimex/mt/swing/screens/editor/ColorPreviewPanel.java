/*
 * Preview panel for the color chooser that paints its whole area, border included, in its
 * foreground color, which the chooser's UI sets to the current color; it always asks for 50x50.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

final class ColorPreviewPanel extends JPanel {

    ColorPreviewPanel() {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(50, 50);
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public final void paintComponent(Graphics g) {
        g.setColor(this.getForeground());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

}
