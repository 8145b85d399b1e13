/*
 * A 7 by 7 pixel black component holding one ResizeDirection. It shows that direction's cursor and
 * paints itself as a square whose style depends on whether its parent has the focus.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * This component is used for resize handles.
 */
final class ResizeHandle extends JComponent
{
    private ResizeDirection direction;
    
    public ResizeHandle(ResizeDirection direction)
    {
        this.direction = direction;
        setOpaque(true);
        setSize(7, 7);
        setCursor(direction.cursor);
        setForeground(Color.black);
    }
    
    @Override
    public final void paint(Graphics g)
    {
        // Filled when the parent has the focus, outlined otherwise.
        if (getParent() != null && getParent().isFocusOwner())
        {
            g.setColor(getForeground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        else
        {
            g.setColor(getForeground());
            ((Graphics2D)g).setStroke(SelectionOverlay.outlineStroke);
            int w = (int)SelectionOverlay.outlineStroke.getLineWidth();
            // The rectangle is moved in by the stroke width minus one and shrunk by the stroke
            // width. With a width of 1 this draws (0, 0, 6, 6) on the 7 by 7 handle, covering
            // pixels 0 to 6.
            g.drawRect(w - 1, w - 1, getWidth() - w, getHeight() - w);
        }
    }
    
    public final ResizeDirection getDirection()
    {
        return direction;
    }
}
