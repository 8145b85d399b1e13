package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Performs the UI painting for a text-only Button so that it looks
 * like a hyperlink.
 */
public class HyperlinkUI extends BasicButtonUI
{
	
	/** If true the UI will show a small triangle. */
	private boolean animated;
	
	/** Selects the alternate direction of the triangle. */
	private boolean reversed;
	
	/** Set when loading the icon failed. */
	private static boolean iconLoadFailed = false;
	
	/** The image used for the animation. */
	private static Image triangleImage;
	
	/** Holds the animated icon that shows the arrow. */
	private AnimatedImageIcon animatedIcon;
	
	/** Optional flag that controls whether a small area at the lower right of
	 * the button content is covered with the background color. */
	private boolean showMark = false;
	
	/** Default flag to show a hyperlink-like underline when the button is
	 * rolled over. Can be set programmatically by calling disableUnderline(). */
	private boolean underlineOnRollover = true;
	
	/** Temporarily holds the insets to reduce reallocation. */
	private Insets markInsets;
	
	/** Constructs a new hyperlink UI that is not animated. */
	public HyperlinkUI()
	{
		animated = false;
		reversed = false;
	}
	
	/** Constructs a new hyperlink UI that optionally has the ability to show
	 * a small triangle. */
	public HyperlinkUI(boolean animated)
	{
		this.animated = animated;
		reversed = false;
		
		if (animated)
		{
			// The image is shared by all instances; after one failed load, iconLoadFailed stops
			// every later animated instance from retrying.
			if (triangleImage == null && !iconLoadFailed)
			{
				try
				{
					triangleImage = ImageLoader.loadImage("/icons/triangleAnimation.png");
				}
				catch (Throwable e)
				{
					// Any Throwable is caught so construction still succeeds; animatedIcon then
					// stays null and paintText draws the arrow itself.
					iconLoadFailed = true;
					Constants.logError(HyperlinkUI.class, "Loading hyperlink icon: " + e.getLocalizedMessage(), e);
				}
			}

			// Each instance gets its own AnimatedIcon; only the image is shared.
			if (triangleImage != null)
				animatedIcon = new AnimatedImageIcon(triangleImage);
		}
	}
	
	protected void installDefaults(AbstractButton b)
	{
		// Super runs first so the settings below override the defaults it installs.
		super.installDefaults(b);
		b.setOpaque(false);
		b.setBorderPainted(false);
		b.setRolloverEnabled(true);
		b.setBorder(BorderFactory.createEmptyBorder());
		b.setHorizontalAlignment(SwingConstants.LEADING);
		b.setContentAreaFilled(false);
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		b.setFocusPainted(true);
		
		// Install the animated triangle.
		if (animated && animatedIcon != null)
		{
			// Undone in uninstallDefaults, which clears both the icon and the owner.
			b.setIcon(animatedIcon);
			animatedIcon.setOwner(b);
		}
	}
	
	protected void uninstallDefaults(AbstractButton b)
	{
		super.uninstallDefaults(b);
		
		if (animated && animatedIcon != null)
		{
			b.setIcon(null);
			animatedIcon.setOwner(null);
		}
	}
	
	/** Causes the button UI to cover a small area at the lower right of the
	 * content with the background color while the button is not highlighted. */
	public final void enableMark()
	{
		showMark = true;
	}
	
	/** Can be called to prevent the underlining that is used to make the button look
	 * more like a hyperlink when the mouse hovers over the button. */
	public final void disableUnderline()
	{
		underlineOnRollover = false;
	}
	
	public void paint(Graphics g, JComponent c)
	{
		AbstractButton b = (AbstractButton)c;
		
		if (animated)
		{	
			ButtonModel model = b.getModel();
			// Pressed counts only while armed, i.e. while the mouse is still over the button;
			// focus also counts as highlighted.
			boolean highlighted = (model.isPressed() && model.isArmed()) || model.isSelected() || model.isRollover() || b.isFocusOwner();
			ButtonPainter.paintComponentBounds(g, b, true, false, highlighted, false);
			
			if (showMark && !highlighted)
			{
				// Reuses markInsets to avoid an allocation per paint. The 3x4 rectangle sits at
				// the lower right inside the insets and is filled before super.paint, so text and
				// icon draw over it.
				markInsets = b.getInsets(markInsets);
				g.setColor(b.getBackground());
				g.fillRect(b.getWidth() - 3 - markInsets.right, b.getHeight() - 4 - markInsets.bottom, 3, 4);
			}
		}
			
		super.paint(g, c);
	}
	
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
	{
		if (animated && animatedIcon == null)
		{
			// Leaves 20 pixels at the left for the arrow drawn below.
			textRect.x += 20;
			
			// Draw arrow.
			if (!reversed)
			{
				// Arrow pointing right
				int size = 7;
				int thickness = 2;
				int amount = Math.max(size, thickness);
		    
				// With size 7, amount is 7 and h is 2. Column i lies at x = 1 - i and runs from y
				// = i + 1 up to -i, so columns grow from 2 to 14 pixels leftward: a right-pointing
				// triangle with its tip at x = 1.
				int h = (amount / 2) - 1;
		    
				int originX = 10;
				int originY = 12;
		    
				g.translate(originX, originY);
		    
				// BomeTheme.black is read at paint time; after applyDarkTheme it holds white.
				g.setColor(BomeTheme.black);
		    
				for (int i = 0; i < amount; i++)
					g.drawLine(h - i - 1, i + 1, h - i - 1, -i);
		    
				// Restores the origin so super.paintText draws unshifted.
				g.translate(-originX, -originY);
			}
			else
			{
				int size = 7;
				int thickness = 2;
				int originX = 5;
				int originY = 8;
		    	
				// Arrow pointing down.
				int amount = Math.max(size, thickness);
			
				// Row pos spans x = h - i to h + i: with h = 2 the first row covers -4..8 and the
				// last only x = 2, a downward triangle.
				int h = (amount / 2) - 1;
		    
				g.translate(originX, originY);
		    
				g.setColor(BomeTheme.black);
		    
				int pos = 0;
				for (int i = amount - 1; i >= 0; i--)
				{
					g.drawLine(h - i, pos, h + i, pos);
					pos++;
				}
		    
				g.translate(-originX, -originY);
			}
		}
      
		// Draw text.
		super.paintText(g, b, textRect, text);
      
		// Draw underline
		if (underlineOnRollover)
		{
			if (b.getModel().isRollover())
			{
				// The line lies one pixel below the baseline, shifted like the text while pressed,
				// in whatever color super.paintText left on g.
				int descent = g.getFontMetrics().getDescent();
				g.drawLine(textRect.x + getTextShiftOffset(),
					textRect.y + textRect.height - descent + 1 + getTextShiftOffset(),
					textRect.x + textRect.width + getTextShiftOffset(),
					textRect.y + textRect.height - descent + 1 + getTextShiftOffset());
			}
		}
	}
	
	/** Use to force-animate the button content to display forward or reversed. If
	 * there is no animated icon, only the direction is stored. */
	public final void animateTo(boolean reversed, boolean animate)
	{
		this.reversed = reversed;
	
		if (animatedIcon != null)
		{	
			// Forward is frame 0, reversed is the last frame; animate chooses stepping there or
			// jumping.
			int targetFrame = 0;
			if (reversed)
				targetFrame = animatedIcon.getFrameCount() - 1;
			
			if (animate)
				animatedIcon.animateTo(targetFrame);
			else
				animatedIcon.setFrame(targetFrame);
		}
	}
}
