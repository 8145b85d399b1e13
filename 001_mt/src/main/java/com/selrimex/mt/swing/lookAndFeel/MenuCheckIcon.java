package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.plaf.UIResource;

/**
 * Check icon for menu items. This icon draws a check mark for selected
 * menu items and nothing for unselected ones.
 */
final class MenuCheckIcon implements Serializable, Icon, UIResource 
{
	/**
	 * {@inheritDoc}
	 */
    public final void paintIcon(Component c, Graphics g, int x, int y) 
	{
		// c must be a JMenuItem.
		final JMenuItem b = (JMenuItem) c;
		final ButtonModel model = b.getModel();
		final boolean isSelected = model.isSelected();
		// The model's enabled state decides the color here, not the component's.
		final boolean isEnabled  = model.isEnabled();
		if (!isSelected)
		{
			return;
		}
		if (isEnabled)
		{
			g.setColor( BomeTheme.textForeground );
		}
        else
		{
			// Paint in "disabled/grayed" style
			g.setColor( BomeTheme.disabledForeground );
        }
		// The mark spans x+3..x+9 and y+3..y+9, inside the 10 pixel icon.
		CheckBoxIcon.paintCheckMark( g, x, y );
    }
	/**
	 * Returns a static icon width of 10.
	 */
    public final int getIconWidth()
	{
        return 10;
    }
    /**
	 * Returns a static icon height of 10.
	 */
    public final int getIconHeight() 
	{
		return 10;
    }
}
