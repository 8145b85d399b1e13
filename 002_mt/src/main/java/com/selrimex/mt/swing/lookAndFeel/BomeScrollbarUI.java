/*
 * Paints Metal-based scroll bars with a border-colored track and a thumb filled by PaintHelper,
 * and tracks mouse hover and press so it can pass rollover and pressed flags into that fill.
 * createUI registers the new UI as a mouse listener on the scroll bar and uninstallUI removes it,
 * so the flags follow the pointer over the whole bar, not just the thumb. installDefaults reads
 * the colors from UIManager into static fields, so every instance paints with the values from the
 * most recent install. Both paint methods widen the passed rectangle for a moment and restore it
 * before returning.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class BomeScrollbarUI
    extends MetalScrollBarUI
    implements MouseListener
{
	
	/**
	 * Static, so each installDefaults call overwrites it for every scroll bar painted afterwards.
	 */
	public static Color borderColor;
	private static Color thumbColor;
	
	/**
	 * rollover stays true while a press that began inside goes on after the pointer leaves;
	 * pressed is true between press and release; mouseInside records whether the pointer is over
	 * the bar, so release can decide whether to drop rollover.
	 */
	private boolean rollover;
	private boolean pressed;
	private boolean mouseInside;
	
	public static ComponentUI createUI(JComponent c)
	{
		BomeScrollbarUI result = new BomeScrollbarUI();
		// The listener is added here, before installUI, and removed in uninstallUI; createUI makes
		// one instance per scroll bar, so the flags are never shared.
		c.addMouseListener(result);
		return result;
	}
	
	public void uninstallUI(JComponent c)
	{
		c.removeMouseListener(this);
		super.uninstallUI(c);
	}
	
	protected void installDefaults()
    {
		super.installDefaults();
		borderColor = UIManager.getColor("ScrollBar.border");
		thumbColor = UIManager.getColor("ScrollBar.thumb");
	}
	
	/**
     * Creates the decrease button
     * @return The button created
     */
    protected JButton createDecreaseButton(int orientation)
    {
        // Kept in the inherited field as well as returned, so the superclass can reach the button.
        decreaseButton = new ScrollButton(orientation, scrollBarWidth, isFreeStanding);
        return decreaseButton;
    }

    /**
     * Creates the increase button
     * @return The button created
     */
    protected JButton createIncreaseButton(int orientation)
    {
        increaseButton = new ScrollButton(orientation, scrollBarWidth, isFreeStanding);
        return increaseButton;
    }
    
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
    {
    	// Moves the origin to the track so lines are drawn from 0; the matching translate at the
    	// end puts the Graphics back for the caller.
    	g.translate(trackBounds.x, trackBounds.y);

        boolean leftToRight = c.getComponentOrientation().isLeftToRight();

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // when the scrollbar is not free standing, paint with extra width;
            // for RightToLeft orientation shift one pixel to the left
            if (!isFreeStanding) {
                // Example: a 15-pixel-wide track gets lines at x 0 and x 16; for right-to-left the
                // one-pixel shift moves them to x -1 and x 15.
                trackBounds.width += 2;
                if (!leftToRight) {
                    g.translate(-1, 0);
                }
            }

            if (c.isEnabled()) {
                g.setColor(borderColor);
            }
            else {
                g.setColor(MetalLookAndFeel.getControlShadow());
            }

            g.drawLine(0, 0, 0, trackBounds.height - 1);
            // Only the two long edges are drawn; the inside of the track is left unpainted.
            g.drawLine(trackBounds.width - 1, 0, trackBounds.width - 1, trackBounds.height - 1);

            if (!isFreeStanding) {
                // Restores width and offset because trackBounds is the caller's rectangle and the
                // final translate expects the origin at the track corner.
                trackBounds.width -= 2;
                if (!leftToRight) {
                    g.translate(1, 0);
                }
            }
        }
        else {
            // see above
            if (!isFreeStanding) {
                trackBounds.height += 2;
                // no need for a leftToRight check - there we paint already at 0
            }

            if (c.isEnabled()) {
                g.setColor(borderColor);
            }
            else {
                g.setColor(MetalLookAndFeel.getControlShadow());
            }

            g.drawLine(0, 0, trackBounds.width - 1, 0);
            g.drawLine(0, trackBounds.height - 1, trackBounds.width - 1, trackBounds.height - 1);

            if (!isFreeStanding) {
                trackBounds.height -= 2;
            }
        }

        g.translate(-trackBounds.x, -trackBounds.y);
    }

    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds)
    {
    	  // A disabled scroll bar gets no thumb at all.
    	  if(!c.isEnabled()) {
              return;
          }
    	  
    	  boolean leftToRight = c.getComponentOrientation().isLeftToRight();
          g.translate(thumbBounds.x, thumbBounds.y);

          if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
              if (!isFreeStanding) {
                  thumbBounds.width += 2;
                  if (!leftToRight) {
                      g.translate(-1, 0);
                  }
              }

              // The fill starts one pixel in and is two pixels narrower, so a widened 17-pixel
              // thumb is filled from x 1 to 15; the thumb color goes into both color arguments,
              // with the mouse-driven pressed and rollover flags.
              PaintHelper.paintFillWithColors(g, 1, 0, thumbBounds.width - 2, thumbBounds.height, thumbColor, thumbColor,
                  true, pressed, rollover);

              if (!isFreeStanding) {
                  thumbBounds.width -= 2;
                  if (!leftToRight) {
                      g.translate(1, 0);
                  }
              }
          }
          else {   // HORIZONTAL
              // full height scrollbar
              if (!isFreeStanding) {
                  thumbBounds.height += 2; // no check for IsLeftToRght || !IsLeftToRight - see above
              }

              PaintHelper.paintFillWithColors(g, 0, 1, thumbBounds.width, thumbBounds.height - 2, thumbColor, thumbColor, true,
                  pressed, rollover);

              if (!isFreeStanding) {
                  thumbBounds.height -= 2;
                  // we dont lower y for top -> bottom thumb painting
              }
          }

          g.translate(-thumbBounds.x, -thumbBounds.y);
    }
    
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
		rollover = true;
		mouseInside = true;
		e.getComponent().repaint();
	}

	public void mouseExited(MouseEvent e)
	{
		// Keeps rollover while a drag that began inside goes on outside the bar; mouseReleased
		// clears it later if the pointer is still outside.
		if (!pressed) {
			rollover = false;
		}
		mouseInside = false;
		e.getComponent().repaint();
	}

	public void mousePressed(MouseEvent e)
	{
		pressed = true;
		e.getComponent().repaint();
	}

	public void mouseReleased(MouseEvent e)
	{
		pressed = false;
		// Example: enter, press, exit, release leaves rollover false; enter, press, release leaves
		// it true because mouseInside is still true.
		if (!mouseInside) {
			rollover = false;
		}
		e.getComponent().repaint();
	}

}
