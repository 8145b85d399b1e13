/*
 * Prints the selected screen item as a single page, using the page format held by the options
 * panel. Each print call re-places the item through the options panel, moves the origin to the
 * imageable origin plus the item's offsets in points, and sizes the preview component to 800
 * pixels wide with the item's aspect ratio. It then scales the graphics so the component fills the
 * item's scaled size in points.
 */
package com.selrimex.mt.swing.screens;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/** Prepares the screen paintable pages to print */
public final class ScreenPrintable implements Pageable, Printable
{
	private PrintManager context;
	
	public ScreenPrintable(PrintManager context)
	{
		this.context = context;
	}

	/** Printable implementation. */
	@Override
	public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		// Only page index 0 exists.
		if(pageIndex > 0)
		{
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D)graphics;
		Component component = context.getPreviewComponent();
		PrintOptionsPanel options = context.getPrintSettings();
		PrintItem screen = options.getSelectedScreen();
		screen.placeOn(component, pageFormat, options);
		double orientation = 1;

		switch(pageFormat.getOrientation())
		{
		case PageFormat.LANDSCAPE:
			break;
		case PageFormat.PORTRAIT:
			orientation = 1;
			break;
		case PageFormat.REVERSE_LANDSCAPE:
			// For reverse landscape the vertical translation is negated. Portrait and landscape
			// keep it positive.
			orientation = -1;
			break;
		}
		g2d.translate(
			pageFormat.getImageableX() + screen.offsetX * 72.0, 
			orientation * (pageFormat.getImageableY() + screen.offsetY * 72.0));
		
		// An 8 x 6 inch item sizes the component to 800 x 600 pixels. The scale then becomes 8 *
		// 72 / 800 = 0.72, so 800 pixels print as 576 points, which is 8 inches.
		component.setSize(800, 
				(int)(800.0 * screen.getScaledHeight() / screen.getScaledWidth()));
		// A component that listens for resizes is told directly, with a null event, so it can lay
		// itself out for the new size before it is printed.
		if(component instanceof ComponentListener)
		{
			((ComponentListener)component).componentResized(null);
		}
		
		// Scale the component to the printed size
		g2d.scale((screen.getScaledWidth() * 72.0) / component.getWidth(), 
				(screen.getScaledHeight() * 72.0) / component.getHeight());

        component.print(g2d);
        
		return Printable.PAGE_EXISTS;
	}

	/** Pageable implementation. */
	@Override
	public final int getNumberOfPages()
	{
		return 1;
	}
	
	@Override
	public final PageFormat getPageFormat(int pageIndex)
	{
		return context.getPrintSettings().getPageFormat();
	}

	@Override
	public final Printable getPrintable(int pageindex)
	{
		return this;
	}
}
