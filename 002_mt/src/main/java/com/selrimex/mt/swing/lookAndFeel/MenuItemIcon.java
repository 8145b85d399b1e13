/*
 * Draws nothing unless the menu item's model is selected. It then paints CheckBoxIcon's check mark
 * in the Metal selected or disabled menu foreground.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

final class MenuItemIcon implements Serializable, Icon, UIResource
{
	//
	//	Icon interface
	//
	public final void paintIcon(final Component c, final Graphics g, final int x, final int y)
	{
		JMenuItem b = (JMenuItem)c;
		ButtonModel model = b.getModel();
		boolean selected = model.isSelected();
		boolean enabled = model.isEnabled();

		if (selected)
		{
			if (enabled)
			{
				g.setColor(MetalLookAndFeel.getMenuSelectedForeground());
			} else
			{
				g.setColor(MetalLookAndFeel.getMenuDisabledForeground());
			}
			CheckBoxIcon.paintCheckMark(g, x, y);
		}
	}

	public final int getIconWidth()
	{
		// The mark reaches at most x+9 and y+9, so it fits the 10-by-10 size.
		return 10;
	}

	public final int getIconHeight()
	{
		return 10;
	}
}
