/*
 * Paints one frame of a horizontal strip image split into six equal-width frames, centred within
 * the area inside the component's insets; setFrame picks the frame and repaints. Preferred size is
 * one frame plus insets, while the minimum is zero and the maximum unbounded, so layouts may
 * stretch or shrink the component and the frame stays centred.
 */
package com.selrimex.mt.swing.dialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;

public final class LedView extends JComponent {
    private Image image;
    private int currentFrame = 0;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;
    private Insets insets;

    public LedView(Image img) {
        this.image = img;
        frameCount = 6;
        frameHeight = image.getHeight(null);
        // Integer division, so a 100-pixel strip gives 16-pixel frames and its last 4 pixels are
        // never drawn.
        frameWidth = image.getWidth(null) / frameCount;
    }

    @Override
    public final void paint(Graphics g) {
        if (image != null) {
            insets = getInsets(insets);
            int x = insets.left + (getWidth() - insets.left - insets.right) / 2 - frameWidth / 2;
            int y = insets.top + (getHeight() - insets.top - insets.bottom) / 2 - frameHeight / 2;
            // With 16-pixel frames, frame 2 is copied from source x 32 to 48.
            int xOff = currentFrame * frameWidth;
            g.drawImage(image, x, y, x + frameWidth, y + frameHeight, xOff, 0, xOff + frameWidth, frameHeight, null);
        }
    }

    @Override
    public final Dimension getPreferredSize() {
        insets = getInsets(insets);
        return new Dimension(frameWidth + insets.left + insets.right, frameHeight + insets.top + insets.bottom);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public final void setFrame(int frame) {
        if (currentFrame != frame) {
            // Frame numbers from 6 upward wrap to 0, and setting the current frame again does not
            // repaint.
            if (frame >= frameCount) {
                frame = 0;
            }
            currentFrame = frame;
            repaint();
        }
    }

    public final int getFrameCount() {
        return frameCount;
    }
}
