/*
 * Paints a 13-by-13 radio button: an antialiased ring drawn with BomeRadiobuttonUI.focusStroke
 * and, when selected, a filled dot. Both use the foreground, or the Metal control shadow when the
 * button is disabled.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

final class RadioButtonIcon implements Serializable, Icon, UIResource
{
	public final void paintIcon(final Component c, final Graphics g, final int x, final int y)
	{
		JRadioButton b = (JRadioButton)c;
		ButtonModel model = b.getModel();
		boolean selected = model.isSelected();
		Color focusColor = c.getForeground();
		Color fillColor = focusColor;

		if (!model.isEnabled())
		{
			fillColor = MetalLookAndFeel.getControlShadow();
			focusColor = fillColor;
		} else
		{
			if (model.isPressed() && model.isArmed())
			{
			} else
			{
			}
		}

		// The previous antialiasing hint and the translation are restored at the end, so later
		// painting with this Graphics does not inherit them.
		Graphics2D g2d = (Graphics2D)g;
		Object oldHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.translate(x, y);
		g2d.setColor(focusColor);
		g2d.setStroke(BomeRadiobuttonUI.focusStroke);
		// The ring occupies 1..11 and the dot 4..9, both inside the 13-pixel icon.
		g2d.drawOval(1, 1, 10, 10);

		if (selected)
		{
			g2d.setColor(fillColor);
			g2d.fillOval(4, 4, 5, 5);
		}

		g2d.translate(-x, -y);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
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
