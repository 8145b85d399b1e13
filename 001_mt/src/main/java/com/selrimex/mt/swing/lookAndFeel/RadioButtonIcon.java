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

/**
 * Radio button icon that draws an anti-aliased circle and fills the
 * indicator shape of {@link BomeRadiobuttonUI} when selected.
 */
final class RadioButtonIcon implements Serializable, Icon, UIResource
{
	public final void paintIcon(Component c, Graphics g, int x, int y)
	{
		// c must be a JRadioButton.
		final ButtonModel model = ((JRadioButton) c).getModel();
		final boolean isSelected = model.isSelected();
		Color foreground = c.getForeground();
		if (!c.isEnabled())
		{
			foreground = BomeTheme.adaptColor(foreground);
		}
		Color color = foreground;
		// A disabled model overrides the adapted color for both the circle and the fill.
		if (!model.isEnabled())
		{
			foreground = MetalLookAndFeel.getControlShadow();
			color = foreground;
		}
		else if (model.isPressed() && model.isArmed())
		{
			// pressed buttons keep the normal colors
		}

		//Enable anti-aliasing support for drawn borders
		final Graphics2D g1 = (Graphics2D)g;
		Object key = g1.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		// After translating, the circle and indicatorShape are drawn relative to the icon origin.
		g1.translate(x,y);

		g1.setColor(color);
		g1.setStroke(BomeRadiobuttonUI.focusStroke);
		// The circle covers 1..11 inside the 13 pixel icon.
		g1.drawOval(1,1,10,10);

		if (isSelected)
        {
			g1.setPaint(foreground);
			g1.fill(BomeRadiobuttonUI.indicatorShape);

		}

		// The translation is undone before the hint is restored, so the caller gets back its
		// original origin.
		g1.translate(-x,-y);

		//Restore the previous anti-aliasing hint
		g1.setRenderingHint(RenderingHints.KEY_ANTIALIASING,key);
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
