package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLabelUI;

/**
 * Label UI which paints rollover highlights and disabled colors for
 * table row renderers, and computes the preferred size of HTML labels.
 */
public class BomeLabelUI extends MetalLabelUI
{
	/**
	 * Shared by all labels, so per-label state lives in TableRowRenderer, not here.
	 */
	private static BomeLabelUI instance = new BomeLabelUI();

   /**
    * Returns the instance of BomeLabelUI which shares the same UI
    * delegate implementation between multiple components.
    * @param c not used here
    * @return shared UI instance
    */
   public static ComponentUI createUI(JComponent c)
   {
      return instance;
   }

	/**
	 * Paints a component. For table row renderers a highlight is painted
	 * first and the foreground color is adjusted; then the label is
	 * painted by the parent.
	 * @see javax.swing.plaf.metal.MetalLabelUI#paint
	 */
	public void paint(Graphics g, JComponent c)
	{
		if (c instanceof TableRowRenderer)
		{
			TableRowRenderer trr = (TableRowRenderer) c;
			// The highlight is drawn before super.paint so the text appears over it.
			if (trr.rolloverCell)
			{	
				PaintHelper.paintComponentWithInsets(g, c,
                                             false, 
                                             trr.armedCell, 
                                             trr.selectedCell, true);
			}
			if (!trr.tableEnabled)
			{
				// The original foreground is saved only once, while customColor is still null.
				if (trr.customColor == null)
				{
					trr.customColor = c.getForeground();	
				}
				c.setForeground(trr.grayColor);
			}
			else 
			{
				// Restores only if the color is still gray, so a color set elsewhere meanwhile is
				// kept.
				if (c.getForeground().equals(trr.grayColor))
					c.setForeground(trr.customColor);
			}
		}

		super.paint(g, c);
	}

	/**
	 * Static scratch rectangles shared by every label. They are reset before each use, and sharing
	 * relies on calls never overlapping.
	 */
	private static Rectangle	iconRect = new Rectangle();
	private static Rectangle	textRect = new Rectangle();
	private static Rectangle	viewRect = new Rectangle();
	private static Insets		viewInsets = new Insets(0,0,0,0);

       /**
        * For an HtmlLabel the height is taken from the text layout at the
        * label's current width, and the width is fixed to 50 pixels plus insets.
        * @param c component which's preferred size dimension is wanted.
        * @return padded preferred size of the component
        */
	public Dimension getPreferredSize(JComponent c)
	{
		if (c instanceof HtmlLabel)
		{
	      JLabel label = (JLabel)c;
			String        text   = label.getText();
			Icon          icon   = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();
			Insets        insets = label.getInsets(viewInsets);
			Font          f      = label.getFont();

			int dx = insets.left + insets.right;
			int dy = insets.top + insets.bottom;

			// No icon, and no text or no font: the size is just the insets.
			if ((icon == null) && ((text == null) || ((text != null) && (f == null))))
			{
				return new Dimension(dx, dy);
			}
			else if ((text == null) || ((icon != null) && (f == null)))
			{
				// An icon without text, or an icon without a font: the icon size plus the insets.
				return new Dimension(dx + icon.getIconWidth(),
									dy + icon.getIconHeight());
			}
			else
			{
				FontMetrics fontMetrics = label.getFontMetrics(f);
				iconRect.height = iconRect.width = iconRect.y = iconRect.x = 0;
				textRect.height = textRect.width = textRect.y = textRect.x = 0;

				viewRect.x = dx;
				viewRect.y = dy;
				// Text is laid out at the label's current width with practically unbounded height,
				// so the wrapped height is not clipped.
				viewRect.width = label.getWidth();
				viewRect.height = Short.MAX_VALUE;

				layoutCL(label, fontMetrics, text, icon, viewRect, iconRect, textRect);

				// The height spans both icon and text, whichever reaches higher or lower.
				int minyIr = Math.min(iconRect.y, textRect.y);
				int maxyIr = Math.max(iconRect.y + iconRect.height,
									 textRect.y + textRect.height);

				// The width is fixed so the label never asks for its full text width. Insets of 2
				// on each side give 54.
				Dimension d = new Dimension(50, maxyIr-minyIr);
				d.width += dx;
				d.height += dy;
				return d;

			}
		
		}
		return super.getPreferredSize(c);
	}

}
