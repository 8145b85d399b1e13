package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * Menu UI which paints a state fill background when the menu is
 * rolled over, armed or selected.
 */
public class BomeMenuUI extends BasicMenuUI
{
    /**
     * Creates a new UI delegate for each menu.
     * @param c not used here
     * @return new UI instance
     */
    public static ComponentUI createUI(JComponent c)
    {
       // A new delegate per menu, unlike the shared button delegates.
       return new BomeMenuUI();
    }

   protected void paintBackground(Graphics g, JMenuItem menuItem, Color bgColor)
   {
      // The painting lives in a static method so it can be called without a BomeMenuUI instance.
      paintMenuBackground(g, menuItem, bgColor);
   }

   /**
    * Paints the background of a menu item, with a state fill when the item
    * is enabled and rolled over, armed or (for menus) selected.
    * @param g graphics object which must not be null.
    * @param c menu item whose background will be painted
    * @param bgColor background color for filling which has to be supplied
    */
   public static void paintMenuBackground(Graphics g, JMenuItem c, Color bgColor)
   {
      ButtonModel bm = c.getModel();
      // Restored at the end so the caller's graphics color is unchanged.
      Color savedColor  = g.getColor();

      int cx = c.getWidth();
      int cy = c.getHeight();

      g.setColor(c.getBackground());
      g.fillRect(0,0, cx, cy);

      // Selection counts only for a JMenu; plain items show state only on rollover or arm.
      // Disabled items always get the plain fill.
      boolean actionState = (bm.isRollover() || bm.isArmed() || (c instanceof JMenu && bm.isSelected()));
      if (c.isEnabled() && actionState)
      {
         // The state fill is inset 2 px on each side: a 100 px item is filled from x=2 to x=98.
         PaintHelper.paintStateFill(g, 2, 0, cx-4, cy,
                                    c.getBackground(),
                                    bgColor, bgColor, true,
                                    bm.isPressed(), true, bm.isSelected());
      }

      g.setColor(savedColor);
   }

}
