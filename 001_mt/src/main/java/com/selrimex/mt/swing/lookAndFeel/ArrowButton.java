package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A small button that paints a triangular arrow pointing north or south.
 *
 * @see SpinnerUI
 */
public final class ArrowButton extends JButton implements SwingConstants 
{
    /**
     * Creates a new arrow button. Direction values must
     * be the values found in the {@link javax.swing.SwingConstants} interface,
     * for example NORTH.
     * @param direction the arrow direction
     */
    public ArrowButton(int direction)
	{
        super("");
        this.direction = direction;
    }
    /**
     * {@inheritDoc}
     */
    public final Dimension getPreferredSize()
	{
        Dimension size = super.getPreferredSize();
		// With arrowSize 3 this is (1)<<1 = 2, so maxD is 17. Only the width is capped; the height
		// is left as computed.
		int maxEx = (arrowSize / 2) << 1;
		int maxD = 15 + maxEx;
        if (size.width > maxD)
        {
            size.width = maxD;
        }
        return size;
    }
    /**
     * The minimum equals the capped preferred size, so layouts never shrink the button below it.
     */
    public final Dimension getMinimumSize()
	{
        return this.getPreferredSize();
    }
	/**
	 * {@inheritDoc}
	 */	
    public final void paint(Graphics g)
	{
        super.paint(g);
		final int width  = this.getWidth();
		final int height = this.getHeight();
		final Insets i = this.getInsets();
		final int inWidth  = width  - (i.left + i.right);
		final int inHeight = height - (i.top + i.bottom);		
        // This centers the arrow inside the insets, one pixel to the right.
        int x      = i.left + (inWidth  - arrowSize) / 2 + 1;
        int y      = i.top  + (inHeight - arrowSize) / 2;
		// For arrowSize 3, bH is 0, so each row spans -row..row around the translated origin, and
		// the arrow is 5 pixels wide at its base.
		int   bH = arrowSize/2;  
		bH = bH -1;
		g.translate(x, y);		
		g.setColor(BomeTheme.black);					
		// Only NORTH and SOUTH draw anything; any other direction leaves a plain button.
		switch (this.direction)
		{
			case NORTH:
				for (int row = 0; row < arrowSize; row++) 
				{
			        // each row is one pixel wider on both sides than the one above
			        g.drawLine(bH - row, row, bH + row, row);
			    }
			break;
			case SOUTH:
				 int lineCounter = 0;      

				 // Rows shrink from 5 pixels to 1 going down, mirroring the NORTH arrow.
				 for (int half = arrowSize-1;  half >=0; half--) 
				 {
				      // each row is one pixel narrower on both sides than the one above
					 g.drawLine(bH - half, lineCounter, bH + half, lineCounter);
				     lineCounter++;
				 }    
			break;
		}		
		// Undoing the translation leaves the caller's Graphics origin as it was.
		g.translate(-x,-y);
    } 

    private int direction;    
	private int arrowSize = 3;
}
