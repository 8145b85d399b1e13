package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Standard button: Paints a background using an overlay including
 * up and down button states.
 */
public class BomeButtonUI extends MetalButtonUI
{
/**
 * One delegate serves every button, so no per-button state may be kept in its fields.
 */
final static private BomeButtonUI sharedInstance = new BomeButtonUI();

   /**
    * Returns the instance of BomeButtonUI which shares the same UI
    * delegate implementation between multiple components.
    * @param c not used here
    * @return shared UI instance
    */
   public static ComponentUI createUI(JComponent c)
   {
      return sharedInstance;
   }

    /**
     * Installs additional look properties for the given compoment.
	 * @param b button to which the default properties will be applied.
	 */
   public void installDefaults(AbstractButton b)
   {
      super.installDefaults(b);

      // The background comes from PaintHelper in paint(). The default content fill and opaque
      // background are disabled so they do not cover it.
      b.setContentAreaFilled(false);
      b.setOpaque(false);
      // The same UIManager key is read on every install, so the shared field always holds the same
      // color.
      selectColor = UIManager.getColor(getPropertyPrefix()+"select");
   }

	/**
	 * Paints a button background, then the button itself.
	 * @param g graphics object
	 * @param c component to be painted
	 */
   public void paint(Graphics g, JComponent c)
   {
      // The background goes first so that super.paint draws text and icon on top of it.
      PaintHelper.paintButton(g, (AbstractButton)c, selectColor);
      super.paint(g, c);
   }

	/**
	 * Does not paint a background on pressed state.
	 * @param g graphics object
	 * @param b button to on which a pressed state background will be painted
	 */
   protected void paintButtonPressed(Graphics g, AbstractButton b)
   {
   }

    /**
     * Sets the preferred dimension for a single button
	 * @param c button
	 * @return preferred size dimension
	 */
   public Dimension getPreferredSize(JComponent c)
   {
      Dimension d = super.getPreferredSize(c);
      // Outside tool bars, buttons are at least 50 px wide; tool bar buttons keep their natural
      // width.
      if (!PaintHelper.isInToolBar(c) && d.width < 50)
         d.width = 50;
      return d;
   }

	/**
	 * Draws a focus frame around the view rectangle.
	 * @param g graphics object
	 * @param b button which owns the rectangle fields
	 * @param viewRect view rectangle of the button
	 * @param textRect ignored
	 * @param iconRect ignored
	 */
   protected void paintFocus(Graphics g, AbstractButton b,
                              Rectangle viewRect, Rectangle textRect, Rectangle iconRect)
   {
      // draw a frame around the view rectangle with the focus color
      PaintHelper.drawFrame(g, getFocusColor(),
                            viewRect.x,
                            viewRect.y,
                            viewRect.width,
                            viewRect.height);
   }

}
