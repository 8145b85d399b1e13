package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Table UI that tracks the row under the mouse and, for IconSource tables, paints up to two icons
 * at the right edge of that row.
 */
public class BomeTableUI extends BasicTableUI {
    private BomeTableMouseHandler mouseHandler;
    protected boolean hoverEnabled = false;
    protected boolean hovering = false;
    protected boolean highlightPending = false;
    protected int hoverRow = -1;


    /**
     * -1 means not yet measured; paint fills them once. leftIconWidth 0 means there is no left
     * icon, and rightIconWidth stays -1 without a right icon.
     */
    int leftIconWidth = -1;
    int rightIconWidth = -1;

    public boolean leftIconHovered = false;
    public boolean rightIconHovered = false;

    private BomeTableFocusHandler focusHandler;


    public static ComponentUI createUI(final JComponent c) {
        return new BomeTableUI();
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        // Created lazily and reused, so repeated calls return the same listener.
        if (mouseHandler == null) mouseHandler = new BomeTableMouseHandler(this);
        return mouseHandler;
    }

    @Override
    protected FocusListener createFocusListener() {
        if (focusHandler == null) focusHandler = new BomeTableFocusHandler(this);
        return focusHandler;
    }

    @Override
    public void installUI(final JComponent c) {
        super.installUI(c);

        table.setDefaultRenderer(Object.class, new BomeTableCellRenderer(this));

        final JTableHeader header;
        if ((header = table.getTableHeader()) != null) {
            // Only a DefaultTableCellRenderer header is restyled; other header renderers are left
            // unchanged.
            if (header.getDefaultRenderer() instanceof DefaultTableCellRenderer) {
                ((DefaultTableCellRenderer) header.getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
                ((DefaultTableCellRenderer) header.getDefaultRenderer()).setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            }
        }
    }

    /**
     * The table this UI is installed on.
     */
    JTable getTable() {
        return table;
    }

    @Override
    public void uninstallUI(final JComponent c) {
        super.uninstallUI(c);
    }

    /**
     * Update the tracking of the hoverRow.
     *
     * @param hovering  new hovering state
     * @param mouseY    vertical position of the mouse
     */
    public final void updateHoverRow(final boolean hovering, final int mouseY) {
        // Hovering counts only while hoverEnabled is set.
        final boolean hoverState = hovering && hoverEnabled;
        int repaintY0 = -1, repaintY1 = -1;

        // Get the row height.
        int rowHeight = table.getRowHeight();

        // Remember if we were hovering before
        if (hoverState != this.hovering) {// Hover state has changed, repaint old row
            this.hovering = hoverState;
            // On a state change the old row is queued for repaint and hoverRow reset, so the next
            // step recomputes it.
            repaintY0 = hoverRow;
            hoverRow = -1;
        }

        if (this.hovering) {// We are hovering...determine if the row has changed.
            // Guards the division below against a row height of 0.
            if (rowHeight == 0) rowHeight = 1;
            int r;
            // Assumes uniform row heights: mouseY 45 with rowHeight 16 gives row 2.
            if ((r = mouseY / rowHeight) != hoverRow) { // Determine the range which we have to repaint
                repaintY0 = hoverRow;
                hoverRow = r;
                repaintY1 = hoverRow;
            }
        }

        // Repaint as requested.
        if ((repaintY0 >= 0) || (repaintY1 >= 0)) {
            // Moves a single pending row into repaintY0 so one branch handles it.
            if (repaintY0 < 0) {
                repaintY0 = repaintY1;
                repaintY1 = -1;
            }
            // The repaint covers every row between old and new, inclusive: rows 2 and 5 at height
            // 16 give y 32, height 64.
            if (repaintY1 < 0) table.repaint(0, repaintY0 * rowHeight, table.getWidth(), rowHeight);
            else if (repaintY0 < repaintY1)
                table.repaint(0, repaintY0 * rowHeight, table.getWidth(), ((repaintY1 - repaintY0) + 1) * rowHeight);
            else
                table.repaint(0, repaintY1 * rowHeight, table.getWidth(), ((repaintY0 - repaintY1) + 1) * rowHeight);
        }
    }

   @Override
    public void paint(final Graphics g, final JComponent c) {
        super.paint(g, c);
        if (hovering && (c instanceof IconSource)) {// Paint-Methode des Renderer-Pane nur aufrufen, wenn  aktuell ein Rollover vorliegt.
            final IconSource iconSource = (IconSource) c;

            // Determine the icon widths once
            if (leftIconWidth < 0) { // Determine icon width
                ImageIcon icon = iconSource.getIcon(0, false);
                if (icon != null) {// We have a left icon
                    leftIconWidth = icon.getIconWidth();

                    icon = iconSource.getIcon(1, false);
                    if (icon != null) rightIconWidth = icon.getIconWidth();
                } else leftIconWidth = 0;
            }
            // Paint the icons, if we have a left icon
            if ((leftIconWidth > 0) && iconSource.isFrameValid(hoverRow)) {// We have an icon and the current mouse-row is a Frame
                final int visibleWidth = getVisibleWidth(c);
                // Left icon sits at the right edge of the visible width with a 1 px gap: visible
                // 300, icon 16 gives x 283.
                paintIcon(c, g, 0, visibleWidth - leftIconWidth - 1);

                // Right icon goes just left of the left icon: with both 16 wide and visible 300, x
                // is 266.
                if (leftIconWidth > 0) paintIcon(c, g, 1, visibleWidth - leftIconWidth - 1 - rightIconWidth - 1);
            }
        }
    }

    /**
     * Paints the icon with index <code>index</code>.
     *
     * @param c          this component
     * @param g          target graphics object
     * @param index      index of the icon to paint
     * @param xPos       horizontal position
     */
    private void paintIcon(final JComponent c, final Graphics g, final int index, final int xPos) {
        final ImageIcon i;
        // The hovered flag selects the icon variant; y is the top of hoverRow.
        if ((i = ((IconSource) c).getIcon(index, index == 0 ? leftIconHovered : rightIconHovered)) != null)
            i.paintIcon(c, g, xPos, hoverRow * table.getRowHeight());
    }

    /**
     * Width up to the viewport's right edge in component coordinates. Scrolled so getX() is -100
     * in a 400 wide viewport, a 600 wide table gives 500; null gives 0.
     */
    static int getVisibleWidth(final JComponent c) {
        if (c == null) return 0;
        if ((c.getParent() instanceof JViewport)) {
            final int w = ((JViewport) c.getParent()).getWidth() - c.getX();
            if (w <= c.getWidth()) return w;
        }
        return c.getWidth();
    }

    /**
     * Update the hover state of the row icons and repaint them if it changed.
     *
     * @param mouseX    horizontal position of the mouse
     */
    void updateIconHover(final int mouseX) {
        if (leftIconWidth > 0) {
            int iconAreaWidth = leftIconWidth + 1;
            final int visibleWidth = getVisibleWidth(table);
            // The left hit zone is the rightmost leftIconWidth + 1 pixels; visible 300 and left 16
            // give 283 to 299.
            final boolean overLeft = mouseX >= visibleWidth - iconAreaWidth && mouseX < visibleWidth;
            final boolean overRight;
            // The right zone is tested only when not over the left; with right 16 it effectively
            // covers 266 to 282.
            if (!overLeft && rightIconWidth > 0) {
                iconAreaWidth += rightIconWidth + 1;
                overRight = mouseX >= visibleWidth - iconAreaWidth && mouseX < visibleWidth;
            } else overRight = false;

            // Repaints only when one of the hover flags changed.
            if (overLeft != leftIconHovered || overRight != rightIconHovered) {
                leftIconHovered = overLeft;
                rightIconHovered = overRight;
                final int rowHeight = table.getRowHeight();
                table.repaint(visibleWidth - iconAreaWidth, hoverRow * rowHeight, visibleWidth, (hoverRow + 1) * rowHeight);
            }
        }
    }
}
