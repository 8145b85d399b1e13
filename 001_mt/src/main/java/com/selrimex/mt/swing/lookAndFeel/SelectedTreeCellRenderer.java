/*
 * Tree cell renderer that never draws a selection border and, for the selected cell, paints a
 * ButtonPainter background that skips the icon.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

final class SelectedTreeCellRenderer extends DefaultTreeCellRenderer{
	public SelectedTreeCellRenderer() {

    }

    public final void updateUI() {
        // Cleared after super.updateUI so each look and feel update leaves the selection border
        // color null.
        super.updateUI();
        // no separate border around the selected item
        borderSelectionColor = null;
    }

    public final void paint(Graphics g) {
        // paint selection background behind the text of the selected item
        if (selected) {
            Icon currentI = this.getIcon();

            int gps = 0;
            // The icon width plus the icon-text gap less one is skipped, e.g. a 16 wide icon and a
            // gap of 4 give 19; without an icon or text nothing is skipped.
            if (currentI != null && this.getText() != null) {
                gps = this.getIconTextGap() - 1;
                gps = Math.max(0, gps);
                gps += currentI.getIconWidth();
            }

            if (getComponentOrientation().isLeftToRight()) {
                ButtonPainter.paintRect(g, gps, 0, getWidth() - gps, getHeight(), true, selected);
            }
            else {
                // In right-to-left order the skipped part lies at the right end, so the rectangle
                // starts at 0.
                ButtonPainter.paintRect(g, 0, 0, getWidth() - gps, getHeight(), true, selected);
            }
        }
        super.paint(g);
    }
}
