package com.selrimex.mt.swing.lookAndFeel;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

/**
 * A radiobutton UI: Paints the radiobutton only with a rollover highlight image
 * ({@link PaintHelper#paintDefaultFill}).
 * The focus frame is painted one pixel outside the view rectangle.
 */
public class BomeRadiobuttonUI extends MetalRadioButtonUI
{
   static final Stroke focusStroke = new BasicStroke(0.5F);
   /**
    * Shared by all radio buttons. paint() is synchronized on this one instance.
    */
   private final static BomeRadiobuttonUI sharedInstance
           = new BomeRadiobuttonUI();

   public static ComponentUI createUI(JComponent c)
   {
      return sharedInstance;
   }

   public void installDefaults(AbstractButton b)
   {
      super.installDefaults(b);
      b.setContentAreaFilled(false);
      // Sets opaque to false only if it has not already been set explicitly on the button.
      LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
      // Without rollover enabled, the model never reports rollover and the highlight in paint()
      // never appears.
      b.setRolloverEnabled(true);
   }

	/**
	 * Paints a radio. Only the background is painted additionally in form
	 * of a state filled image.
	 * @param g graphics object
	 * @param c component to be painted
	 */
   public synchronized void paint(Graphics g, JComponent c)
   {
      AbstractButton b = (AbstractButton) c;
      // The highlight or plain fill is drawn before super.paint so the radio icon and text are on
      // top.
      if (b.getModel().isRollover())
      {
         PaintHelper.paintDefaultFill(g, 0, 0, c.getWidth(), c.getHeight(),
                           true, b.getModel().isPressed());
      }
      else
      {
         g.setColor(c.getBackground());
         g.fillRect(0, 0, c.getWidth(), c.getHeight());
      }

      super.paint(g, c);
   }

	/**
	 * Draws a focus frame one pixel outside the view rectangle.
	 * @param g graphics object
	 * @param viewRect viewable rectangle
	 */
   protected void paintFocus(Graphics g,
                             Rectangle viewRect, Dimension size)
   {
		// The frame grows 1 px on each side: a view rectangle of 10,5,40,20 gives a frame of
		// 9,4,42,22.
		PaintHelper.drawFrame(g, getFocusColor(),
								viewRect.x - 1, viewRect.y - 1,
								viewRect.width + 2, viewRect.height + 2);
   }
}
