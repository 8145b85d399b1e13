package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * Check box icon that draws an anti-aliased rounded box and a check mark
 * when selected. Disabled table cell renderers get no box.
 */
final class CheckBoxIcon implements Serializable, Icon, UIResource 
{
    /**
     * {@inheritDoc}
     */
    public final void paintIcon(Component c, Graphics g, int x, int y) 
	{
        final Color foreground;
		// c must be a JCheckBox; any other component fails this cast.
		final ButtonModel model = ((JCheckBox) c).getModel();
		foreground = c.getForeground();
        Color color = c.isEnabled() ? foreground : BomeTheme.adaptColor(foreground);		
		// The box is left out only for a disabled component that is also a table cell renderer.
		final boolean drawBorder = (c.isEnabled() || !(c instanceof TableCellRenderer));
		//Enable anti-aliasing support for drawn borders
		final Graphics2D g1 = (Graphics2D)g;
		// The previous hint is saved so it can be restored on the shared Graphics after painting.
		Object key = g1.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		if (drawBorder)
		{
			// Drawing from x to x+12 covers 13 pixels, matching the icon size.
			g.drawRoundRect(x,y,12,12,4,4);
		}
		if (model.isSelected())
        {
			paintCheckMark(g, x, y);	
        }
		//Restore the previous anti-aliasing hint
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,key); 
    }
	/**
	 * Paints in the current color, which the caller sets. It covers x+3..x+9 and y+3..y+9, so it
	 * also fits the 10 pixel menu check icon.
	 */
	public static void paintCheckMark(Graphics g, int x,int y)
	{
        g.fillRect(  x+3,  y+5, 2, 5);  
		g.drawLine(x+9,y+3,x+5,y+7);
		g.drawLine(x+9,y+4,x+5,y+8);
	}
    /**
     * Returns the constant icon width of 13.
     * @return the constant icon size.
     */
    public final int getIconWidth()
	{
		return 13;          
    }
    /**
     * Returns the constant icon height of 13.
     * @return the constant icon size.
     */
    public final int getIconHeight() 
	{
		return 13;          
    }
}
