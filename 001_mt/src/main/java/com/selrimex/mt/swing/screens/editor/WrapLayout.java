/*
 * Left-aligned FlowLayout with zero gaps whose preferred size accounts for rows wrapping at the
 * container's current width, so the reported height covers every wrapped row. The minimum size is
 * the narrowest visible component's width paired with the tallest visible component's height.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * FlowLayout that computes its preferred size with wrapped rows.
 */
public final class WrapLayout extends FlowLayout {
    /**
     * Constructs a new <code>WrapLayout</code> with a left
     * alignment and a default 0-unit horizontal and vertical gap.
     */
    public WrapLayout() {
        super(FlowLayout.LEFT, 0, 0); // default gaps 0, 0
    }

    @Override
    public final Dimension minimumLayoutSize(Container c) {
        return computeMinimumSize(c);
    }

    @Override
    public final Dimension preferredLayoutSize(Container target) {
        return computePreferredSize(target);
    }

    private Dimension computePreferredSize(Container container) {
        synchronized (container.getTreeLock()) {
            final int hgap = getHgap();
            final int vgap = getVgap();

            // A width of 0 means the container has not been sized yet, so the row limit is lifted
            // and all components are measured on one row.
            int maxWidth = container.getWidth();
            if (maxWidth == 0) {
                maxWidth = Integer.MAX_VALUE;
            }

            Insets insets = container.getInsets();
            if (insets == null) {
                insets = new Insets(0, 0, 0, 0);
            }

            // Both horizontal insets plus one hgap on each side are subtracted from the width a
            // row may use.
            final int left = insets.left + insets.right + (hgap << 1);
            final int maxRowWidth = maxWidth - left;

            int rowWidth = 0;
            int y = insets.top + vgap;
            int rowHeight = 0;

            final int count = container.getComponentCount();
            int preferredWidth = 0;

            for (int i = 0; i < count; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    final Dimension d = component.getPreferredSize();
                    // The first component of a row is always placed, even when it alone is wider
                    // than maxRowWidth. For example, with zero gaps and insets, a width of 100 and
                    // three 40x32 buttons, the rows become 80 and 40 wide, giving a preferred size
                    // of 80x64.
                    if (rowWidth == 0 || rowWidth + d.width <= maxRowWidth) {
                        if (rowWidth > 0) {
                            rowWidth += hgap;
                        }
                        rowWidth += d.width;
                        rowHeight = Math.max(rowHeight, d.height);
                    } else {
                        rowWidth = d.width;
                        y += vgap + rowHeight;
                        rowHeight = d.height;
                    }
                    preferredWidth = Math.max(preferredWidth, rowWidth);
                }
            }
            // Adds the last row's height; with no visible components the height is just the top
            // and bottom insets plus vgap.
            y += rowHeight + insets.bottom;

            final int preferredHeight = y;
            return new Dimension(preferredWidth + insets.left + insets.right, preferredHeight);
        }
    }

    private static Dimension computeMinimumSize(Container container) {
        synchronized (container.getTreeLock()) {
            // Width becomes the smallest and height the largest preferred dimension among visible
            // components; these sentinel start values are replaced by the first visible component.
            int minWidth = Integer.MAX_VALUE;
            int minHeight = Integer.MIN_VALUE;
            boolean isVisible = false;
            int count = container.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component component = container.getComponent(i);
                if (component.isVisible()) {
                    isVisible = true;
                    final Dimension d = component.getPreferredSize();
                    minWidth = Math.min(minWidth, d.width);
                    minHeight = Math.max(minHeight, d.height);
                }
            }
            if (isVisible) {
                return new Dimension(minWidth, minHeight);
            }
            return new Dimension(0, 0);
        }
    }
}
