/*
 * Toggle button UI that fills the button background through PaintHelper with the pressed and
 * selection colors, then lets Metal paint text and icon on top. Disabled buttons get a light gray
 * fill, buttons outside toolbars are at least 50 pixels wide, and focus is shown as a frame around
 * the view rectangle.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class BomeToggleButtonUI
    extends MetalToggleButtonUI
{
	 /**
	  * One instance serves every toggle button, so pressedColor is shared and read again whenever
	  * any button installs defaults.
	  */
	 private static final BomeToggleButtonUI sharedInstance = new BomeToggleButtonUI();
	 private Color pressedColor;
	
	public static ComponentUI createUI(JComponent comp)
	{
		return sharedInstance;
	}

	public void installDefaults(AbstractButton b)
	{
		super.installDefaults(b);
		// With content filling and opacity turned off, the background is left to the fill in
		// paint.
		b.setContentAreaFilled(false);
		b.setOpaque(false);
		pressedColor = UIManager.getColor(getPropertyPrefix() + "pressed");
	}
	
	public void paint(Graphics g, JComponent c)
    {
        JToggleButton button = (JToggleButton) c;
        if (button.isEnabled()) {
            PaintHelper.paintButtonWithTwoColors(g, button, pressedColor, selectColor);
        }
        else {
            PaintHelper.paintButtonWithTwoColors(g, button, BomeTheme.lightGray, BomeTheme.lightGray);
        }
        super.paint(g, c);
    }

    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        // button pressing is indicated by the colors painted in paint()
    }

    public Dimension getPreferredSize(JComponent c)
    {
        Dimension d = super.getPreferredSize(c);
        
        // Example: a 30-pixel-wide button outside a toolbar reports width 50; a toolbar button
        // keeps 30.
        if (!PaintHelper.isInToolBar(c) && d.width < 50 ){
            d.width = 50;
        }
        return d;
    }

    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        PaintHelper.drawFrame(g, getFocusColor(), viewRect.x, viewRect.y, viewRect.width, viewRect.height);
    }

}
