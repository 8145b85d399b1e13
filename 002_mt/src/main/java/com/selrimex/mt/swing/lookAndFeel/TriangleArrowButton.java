/*
 * A BasicArrowButton whose paintTriangle draws a solid black triangle as horizontal lines, one
 * line per row. Only NORTH and SOUTH have drawing branches. Any other direction leaves the
 * graphics unchanged apart from the translation, which is undone.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Arrow button with a triangle symbol.
 */
public final class TriangleArrowButton extends BasicArrowButton {
    public TriangleArrowButton(int direction) {
        super(direction);
    }

    public final void paintTriangle(Graphics g, int x, int y, int size, int direction, boolean isEnabled) {
        Color oldColor = g.getColor();
        int mid, i, j;

        j = 0;
        // A size below 2 is raised to 2. For size 4, mid is 1, and NORTH draws rows 0 to 3
        // spanning x from 1-i to 1+i, so the triangle widens from a single pixel at the top to a
        // 7-pixel row at the bottom.
        size = Math.max(size, 2);
        mid = (size / 2) - 1;

        g.translate(x, y);

        g.setColor(Color.black);
        switch (direction) {
            case NORTH:
                for (i = 0; i < size; i++) {
                    g.drawLine(mid - i, i, mid + i, i);
                }
                break;
            case SOUTH:
                j = 0;
                // SOUTH walks i downward while j counts rows upward, so the widest row is drawn at
                // the top and the single pixel at the bottom.
                for (i = size - 1; i >= 0; i--) {
                    g.drawLine(mid - i, j, mid + i, j);
                    j++;
                }
                break;
        }
        g.translate(-x, -y);
        g.setColor(oldColor);
    }

}
