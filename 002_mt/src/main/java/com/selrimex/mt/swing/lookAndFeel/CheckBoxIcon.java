/*
 * Paints a 13-by-13 check box. The outline is drawn in the box's foreground, or in the Metal
 * control shadow when the box is disabled. Its four corner pixels are redrawn in a color derived
 * by BomeTheme.offsetColor, and a check mark is added when the box is selected. MenuItemIcon also
 * uses the static paintCheckMark.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

final class CheckBoxIcon implements Serializable, Icon, UIResource
{
	private Color enabledColor;
	/**
	 * This field is static, so the first disabled color computed is shared by every instance.
	 * enabledColor is cached per instance from the foreground seen at that instance's first
	 * enabled paint.
	 */
	private static Color disabledColor;

	public final void paintIcon(final Component c, final Graphics g, final int x, final int y)
	{
		JCheckBox cb = (JCheckBox)c;
		ButtonModel model = cb.getModel();
		Color spanCol = c.getForeground();
		Color xCol;

		if (model.isEnabled())
		{
			if (enabledColor == null)
				{
				enabledColor = BomeTheme.offsetColor(spanCol, 180);
			}
			xCol = enabledColor;
		} else
		{
			spanCol = MetalLookAndFeel.getControlShadow();
			if (disabledColor == null)
				{
				disabledColor = BomeTheme.offsetColor(spanCol, 130);
			}
			xCol = disabledColor;
		}

		g.setColor(spanCol);
		g.drawRect(x, y, 12, 12);
		g.setColor(xCol);
		g.drawLine(x, y, x, y);
		g.drawLine(x, y + 13 - 1, x, y + 13 - 1);
		g.drawLine(x + 13 - 1, y, x + 13 - 1, y);
		g.drawLine(x + 13 - 1, y + 13 - 1, x + 13 - 1, y + 13 - 1);
		g.setColor(spanCol);

		if (model.isSelected())
		{
			paintCheckMark(g, x, y);
		}
	}

	static public void paintCheckMark(final Graphics g, final int x, final int y)
	{
		// The mark is drawn in whatever color is current; paintIcon resets it to spanCol first.
		// The mark spans x+3..x+9 and y+3..y+9.
		g.fillRect(x + 3, y + 5, 2, 5);
		g.drawLine(x + 9, y + 3, x + 5, y + 7);
		g.drawLine(x + 9, y + 4, x + 5, y + 8);
	}

	public final int getIconWidth()
	{
		return 13;
	}

	public final int getIconHeight()
	{
		return 13;
	}
}
