/*
 * Draws one frame at a time from a strip image that holds several equally sized frames, and can be
 * used both as a component and as an Icon. The constructor divides the image size by the frame
 * count along the strip, setFrame picks the frame and repaints the owner or the icon itself, and
 * paintIcon copies that frame's rectangle out of the strip.
 */
package com.selrimex.mt.swing.alias.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Animated LED icon. The image being passed holds all frames,
 * side by side when horizontal, otherwise stacked.
 *
 */

public class LedIcon extends JComponent implements Icon {

    private Image image;
    protected int frameCount;
    /**
     * Volatile, so a frame set from another thread is seen by painting.
     */
    protected volatile int frame = 0;
    private int frameWidth, frameHeight;
    private boolean horizontal;
    /**
     * Only set by stop and read by isRunning; painting ignores it.
     */
    private boolean running = true;
    protected JComponent owner;
    private Insets insets;

    public LedIcon(Image img, int count, boolean horizontal){
        image = img;
        frameCount = count;
        frameHeight = img.getHeight(null);
        frameWidth = img.getWidth(null);
        this.horizontal = horizontal;


        // Image.getWidth and getHeight return -1 while the size is still unknown, and then the
        // size is left undivided. Otherwise integer division applies: a 10 by 50 strip of 5
        // stacked frames gives frames of 10 by 10.
        if ((frameWidth > 0) && (frameHeight > 0))
            if (horizontal)
                frameWidth = frameWidth / frameCount;
            else
                frameHeight = frameHeight / frameCount;
    }

    public final boolean isRunning(){
        return running;
    }

    public final void stop(){
        running = false;
    }

    public final void setOwner(JComponent comp){
        owner = comp;
    }

    private static void drawFrame(Image image, int srcX, int srcY, Graphics graphics, int x, int y, int width, int height){
        if (null == image || null == graphics) return;
        graphics.drawImage(image, x, y, x + width, y + height, srcX, srcY, srcX + width, srcY + height, null);
    }

    @Override
    public void paint(Graphics g) {
        // Centers the frame inside the insets: with a width of 30, left and right insets of 5 and
        // a frame width of 10, x = 5 + (20/2 - 10/2) = 10. The same Insets object is filled on
        // every call.
        insets = getInsets(insets);
        paintIcon(this, g, insets.left + ((getWidth() - insets.left - insets.right)/2-frameWidth/2), insets.top + ((getHeight() - insets.top - insets.bottom)/2-frameHeight/2));
    }

    @Override
    public Dimension getPreferredSize() {
        insets = getInsets(insets);
        return new Dimension(frameWidth+insets.left+insets.right, frameHeight+insets.top+insets.bottom);
    }

    @Override
    public Dimension getMinimumSize() {
         // A zero minimum and an unbounded maximum let box and border layouts shrink or stretch
         // the area, while paint keeps the frame centered.
         return  new Dimension(0,0);
    }

    @Override
    public Dimension getMaximumSize() {
         return  new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE);
    }

    public final void setFrame(int arg){
        if (frame != arg) {
            // Values at or past frameCount wrap to 0 rather than by modulo: with 5 frames, 7
            // becomes 0.
            if (arg >= frameCount)
                arg = 0;
            frame = arg;
            // When an owner is set, the owner is repainted instead of only this component.
            if (owner != null)
                owner.repaint();
            else
                repaint();
        }
    }

    public final int getFrameCount(){
        return frameCount;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x , int y ) {
        // Frame n starts n frame sizes along the strip; for example, frame 3 of stacked 10-pixel
        // frames starts at y = 30.
        if (horizontal)
            drawFrame(image, frame*frameWidth, 0, g, x, y, frameWidth, frameHeight);
        else
            drawFrame(image, 0, frame*frameHeight, g, x, y, frameWidth, frameHeight);
    }

    @Override
    public int getIconWidth() {
        return frameWidth;
    }

    @Override
    public int getIconHeight() {
        return frameHeight;
    }
}
