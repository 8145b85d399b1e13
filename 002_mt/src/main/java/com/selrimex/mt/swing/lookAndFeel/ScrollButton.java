package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalScrollButton;

/**
 * An arrow button which looks free standing or non free standing. This is a modified version of
 * the Metal scroll button. In addition to the Metal version, it will also
 * paint a border around itself.
 */
//
//	ScrollButton Implementation
//
public final class ScrollButton extends MetalScrollButton
{
	/**
	 * Mirrors the superclass flag for use in paint; the constructor and setter keep both copies in
	 * step.
	 */
	private boolean freeStanding = false;

	public ScrollButton(final int direction, final int width, final boolean freeStanding)
	{
		super(direction, width, freeStanding);
		this.freeStanding = freeStanding;
	}

	public final void setFreeStanding(final boolean freeStanding)
	{
		super.setFreeStanding(freeStanding);
		this.freeStanding = freeStanding;
	}

	//
	//	Paint the Button
	//
	public final void paint(final Graphics g)
	{
		boolean leftToRight = getComponentOrientation().isLeftToRight();
		// Uses the parent's enabled state, so the button must be inside a parent when painted.
		boolean isEnabled = getParent().isEnabled();

		ColorUIResource arrowColor = isEnabled ? MetalLookAndFeel.getControlInfo() : MetalLookAndFeel.getControlDisabled();
		boolean isPressed = getModel().isPressed();
		boolean isFreeStanding = freeStanding;

		int w = getWidth();
		int h = getHeight();

		// Remember the original size and compute the arrow size
		int originalW = w;
		// Arrow position uses the original size, so enlarging w and h for the border does not move
		// the arrow.
		int originalH = h;
		// Example: h 15 gives an arrow 4 rows deep.
		int arrowHeight = (h + 1) / 4;

		PaintHelper.paintFillWithColors(g, 0, 0, w, h, getBackground(), MetalLookAndFeel.getControlShadow(), false, isPressed, getModel().isRollover());
		//	Draw the border/arrow and paint the arrow

		// Draw the Arrow
		if (getDirection() == NORTH)
		{

			// The border is drawn one pixel taller and shifted up, and two pixels wider. It
			// therefore extends past the button's bounds on the sides that join the rest of the
			// scroll bar.
			if (!isFreeStanding)
			{
				// Special Adjustments, so this button looks good in
				// a one piece scroll bar.
				h = h + 1;
				g.translate(0, -1);
				w = w + 2;
				if (!leftToRight)
				{
					g.translate(-1, 0);
				}
			}
			g.setColor(arrowColor);
			// Example: height 15, arrowHeight 4 gives startY 6; rows 6 to 9 are 2, 4, 6 and 8
			// pixels wide, tip up.
			int startY = (originalH + 1 - arrowHeight) / 2;
			int startX = originalW / 2;
			for (int i = 0; i < arrowHeight; i++)
			{
				g.drawLine(startX - i, startY + i, startX + i + 1, startY + i);
			}

			// Draw the border around the ScrollButton
			if (isEnabled)
			{
				g.setColor(BomeScrollbarUI.borderColor);
			} else
			{
				g.setColor(MetalLookAndFeel.getControlShadow());
			}
			g.drawRect(0, 0, w - 1, h - 1);

			// Undo any Special Adjustments we may have made
			if (!isFreeStanding)
			{
				// Each translate must mirror one above so the Graphics origin is left as it was.
				g.translate(0, 1);
				if (!leftToRight)
				{
					g.translate(1, 0);
				}
			}
		} else
		{
			if (getDirection() == SOUTH)
			{
				// Special Adjustments, so this button looks good in
				// a one piece scrollbar.
				if (!isFreeStanding)
				{
					// No vertical shift here, so the extra row pushes the bottom edge outward.
					h = h + 1;
					w = w + 2;
					if (!leftToRight)
					{
						g.translate(-1, 0);
					}
				}
				g.setColor(arrowColor);
				// Starts at the bottom row; rows widen going up, tip down.
				int startY = (originalH + 1 - arrowHeight) / 2 + arrowHeight - 1;
				int startX = originalW / 2;
				for (int i = 0; i < arrowHeight; i++)
				{
					g.drawLine(startX - i, startY - i, startX + i + 1, startY - i);
				}

				// Draw the border around the ScrollButton
				if (isEnabled)
				{
					g.setColor(BomeScrollbarUI.borderColor);
				} else
				{
					g.setColor(MetalLookAndFeel.getControlShadow());
				}
				g.drawRect(0, 0, w - 1, h - 1);

				// Undo any special adjustment we may have made

				if (!isFreeStanding)
				{
					if (!leftToRight)
					{
						g.translate(1, 0);
					}
				}

			} else
			{
				if (getDirection() == EAST)
				{

					// Special adjustments, so this button looks good in
					// a one piece scroll bar.

					if (!isFreeStanding)
					{
						// Border grows right and down without translation.
						h = h + 2;
						w = w + 1;
					}

					g.setColor(arrowColor);

					// draw the arrow
					int startX = (originalW + 1 - arrowHeight) / 2 + arrowHeight - 1;
					int startY = originalH / 2;
					for (int i = 0; i < arrowHeight; i++)
					{
						g.drawLine(startX - i, startY - i, startX - i, startY + i + 1);
					}

					// Draw the border around the ScrollButton
					if (isEnabled)
					{
						g.setColor(BomeScrollbarUI.borderColor);
					} else
					{
						g.setColor(MetalLookAndFeel.getControlShadow());
					}
					g.drawRect(0, 0, w - 1, h - 1);
				} else
				{
					if (getDirection() == WEST)
					{
						// Special Adjustments, so this button will look
						// good in a one piece scroll bar
						if (!isFreeStanding)
						{
							h = h + 2;
							w = w + 1;
							// Shifts the left edge out by one pixel; undone after the border is
							// drawn.
							g.translate(-1, 0);
						}

						g.setColor(arrowColor);

						// draw the arrow

						int startX = (originalW + 1 - arrowHeight) / 2;
						int startY = originalH / 2;
						for (int i = 0; i < arrowHeight; i++)
						{
							g.drawLine(startX + i, startY - i, startX + i, startY + i + 1);
						}
						// Draw the border around the ScrollButton
						if (isEnabled)
						{
							g.setColor(BomeScrollbarUI.borderColor);
						} else
						{
							g.setColor(MetalLookAndFeel.getControlShadow());
						}
						g.drawRect(0, 0, w - 1, h - 1);

						// Undo any special Adjustments we may have made
						if (!isFreeStanding)
						{
							g.translate(1, 0);
						}
					}
				}
			}
		}
	}
}
