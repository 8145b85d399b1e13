/*
 * Radio button UI shared by all radio buttons: it keeps the button transparent, paints a
 * ButtonPainter frame on rollover or the plain background otherwise, lets Metal draw the indicator
 * and text, and draws its own focus frame.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

public class BomeRadiobuttonUI extends MetalRadioButtonUI {

	private static final BomeRadiobuttonUI sharedInstance = new BomeRadiobuttonUI();

	static final Stroke focusStroke = new BasicStroke(1.0F);
	static final Ellipse2D.Double indicatorShape = new Ellipse2D.Double(3D, 3D, 6.5D, 6.5D);

	public BomeRadiobuttonUI() {

	}

	public static ComponentUI createUI(JComponent b) {
		return sharedInstance;
	}

	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);
		b.setContentAreaFilled(false);
		// installProperty sets opaque only if the application has not set it itself.
		LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
		b.setRolloverEnabled(true);
	}

	public synchronized void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		if (b.getModel().isRollover()) {
			ButtonPainter.paintRect(g, 0, 0, c.getWidth(), c.getHeight(), true, b.getModel().isPressed());
		}
		else {
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
		super.paint(g, c);
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicRadioButtonUI#paintFocus(java.awt.Graphics, java.awt.Rectangle, java.awt.Dimension)
	 */
	protected void paintFocus(Graphics g, Rectangle t, Dimension d) {
		// The focus frame lies one pixel outside the text rectangle on each side, e.g. text at
		// 20,2 sized 40 by 14 gives a frame at 19,1 sized 42 by 16.
		ButtonPainter.drawFocusRect(g, getFocusColor(), t.x - 1, t.y - 1, t.width + 2, t.height + 2);
	}

}
