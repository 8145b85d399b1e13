package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Helper class that scrolls a scroll pane vertically when a point
 * comes close to the top or bottom edge of its viewport.
 */
public final class ScrollPaneAutoScroller
{
	/**
	 * Scrolls if the given point is within the associated edge ranges.
	 * @param hotspot a point in view coordinates.
	 */
    public final void scrollIfNearEdge(Point hotspot)
	{
		// hotspot and viewPosition are both in view coordinates, so their difference is the
		// distance from the visible top.
		JViewport viewport = this.ownerView.getViewport();
		if ( viewport == null ) return;
		Point viewPosition = viewport.getViewPosition();
		int height		   = viewport.getExtentSize().height;
		int width		   = viewport.getExtentSize().width;
		// Only one edge is handled per call, and the top is checked first. A hotspot less than 1
		// pixel from the top scrolls up by 5, stopping at 0.
		if (autoScroll && hotspot.y - viewPosition.y < autoScrollInsets.top)
		{
			Point newPosition = new Point(viewPosition.x, Math.max(viewPosition.y - autoScrollDelta.top,0));
			viewport.setViewPosition(newPosition);
			return;
		}
		if (autoScroll && (viewPosition.y + height - hotspot.y) < autoScrollInsets.bottom)
		{
			// The bottom clamp keeps the view from moving past the end of ownerContainer. Example:
			// view y 100, extent height 200, hotspot y 300 gives distance 0, so the view moves to
			// 105.
			Point newPosition = new Point(viewPosition.x, Math.min(viewPosition.y + autoScrollDelta.bottom, this.ownerContainer.getHeight() - height));
			viewport.setViewPosition(newPosition);
			return;
		}
	}
    /**
     * Creates a new scroller for a scrolled component
     * @param ownerView the scroll pane to scroll
     * @param ownerContainer the component shown in the scroll pane
     */
    public ScrollPaneAutoScroller(final JScrollPane ownerView, final Component ownerContainer)
	{
        this.ownerView      = ownerView;
		this.ownerContainer = ownerContainer;
		this.autoScroll 	= true;
	}

    private Insets    autoScrollInsets = new Insets(1, 1, 1, 1);
    private Insets    autoScrollDelta  = new Insets(5, 5, 5, 5);
    private boolean   autoScroll;
	private Component ownerContainer;
	private JScrollPane ownerView;
}
