package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A flow layout whose preferred and minimum sizes account for components
 * wrapping into new rows when the container width runs out.
 * <p/>
 * The minimum width is reduced by <code>hgap + 1</code>. The preferred width is
 * reduced the same way when the container is valid and lies inside a
 * {@link javax.swing.JScrollPane}.
 */
public final class WrapFlowLayout extends FlowLayout 
{
    /**
     * Creates a flow-layout with center alignment and a 5 pixel horizontal and vertical gap. 
     */
    public WrapFlowLayout() 
	{
    }
    /**
     * Creates a flow-layout with left alignment, and specified
     * horizontal and vertical gap values.
     * @param hgap the x gap value
     * @param vgap the y gap value
     */
    public WrapFlowLayout(int hgap, int vgap) 
	{
        // The no-argument constructor keeps FlowLayout's defaults; only this one forces LEFT
        // alignment.
        super(LEFT, hgap, vgap);
    }
    /**
     * Calculates the preferred layout size of the container.
     * @param c the container
     * @return the preferred layout size.
     */
    public final Dimension preferredLayoutSize(Container c) 
	{
        return computeLayoutSize(c, true);
    }
    /**
     * Computes the minimum layout size of the container.
     * @param c the container
     * @return the minimum layout size.
     */
    public final Dimension minimumLayoutSize(Container c) 
	{
		// With no visible components and no insets, the result is negative: -6 for the default
		// hgap of 5.
		Dimension minimum = computeLayoutSize(c, false);
		// See class documentation
		minimum.width -= (getHgap() + 1);
		return minimum;
    }
    private Dimension computeLayoutSize(Container c, boolean preferred) 
	{
        // The tree lock keeps the component list and sizes stable while measuring, as AWT layout
        // managers do.
        synchronized (c.getTreeLock()) 
		{
			//  Each row must fit with the width allocated to the containter.
			//  When the container width = 0, the preferred width of the container
			//  has not yet been calculated so lets ask for the maximum.
			int targetWidth = c.getSize().width;
			// A width of 0 means the container has not been sized yet. MAX_VALUE then puts every
			// component in one row, giving the unwrapped preferred width.
			if (targetWidth == 0)
			{
				targetWidth = Integer.MAX_VALUE;
	        }
			int hgap = getHgap();
			Insets insets = c.getInsets();
			int horizontalInsets = insets.left + insets.right;
			int maxWidth = targetWidth - horizontalInsets;
			//  Fit components into the allowed width
			Dimension dim = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;
			int nmembers = c.getComponentCount();
			for (int i = 0; i < nmembers; i++) 
			{
				Component m;
				if ((m = c.getComponent(i)).isVisible()) 
				{
					Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
					//  Can't add the component to current row. Start a new row.
					if (rowWidth + d.width > maxWidth)
					{
						accumulateRow(dim, rowWidth, rowHeight);
						rowWidth = 0;
						rowHeight = 0;
					}
					//  Add a horizontal gap for all components after the first
					if (rowWidth != 0) 
					{
						rowWidth += hgap;
					}
					rowWidth += d.width;
					rowHeight = Math.max(rowHeight, d.height);
				}
			}
			accumulateRow(dim, rowWidth, rowHeight);
			dim.width += horizontalInsets;
			dim.height += insets.top + insets.bottom;
			//Inside a scroll pane the preferred width of a valid container
			//is reduced by hgap + 1
			final Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, c);
			// The reduction applies only to a valid container inside a scroll pane. Before the
			// first layout, the full width is reported.
			if (scrollPane != null && c.isValid())
			{
				dim.width -= (hgap + 1);
			}
			return dim;
        }
    }
    private void accumulateRow(Dimension dim, final int rowWidth, final int rowHeight)
	{
        dim.width = Math.max(dim.width, rowWidth);
        // vgap goes only between rows, never above the first. A leading row of height 0 adds no
        // gap.
        if (dim.height > 0)
		{
            dim.height += getVgap();
        }
        dim.height += rowHeight;
    }
    /**
     * Lays out the whole container. If the vertical gap is larger than 0,
     * each visible component is then moved up by the vertical gap.
     * @param c the container to layout
     */
    public final void layoutContainer(Container c) 
	{
        synchronized (c.getTreeLock())
		{
			super.layoutContainer(c);
			// FlowLayout places the first row vgap below the top inset. Moving every visible
			// component up by vgap removes that leading gap, which matches computeLayoutSize,
			// where vgap counts only between rows.
			if (getVgap() > 0)
			{
				int VertGap = getVgap();
				int nmembers = c.getComponentCount();
				for (int i = 0; i < nmembers; i++) 
				{
					Component m;
					if ((m = c.getComponent(i)).isVisible())
					{
						m.setLocation(m.getX(), m.getY() - VertGap);
					}
				}
			}
        }
    }
}
