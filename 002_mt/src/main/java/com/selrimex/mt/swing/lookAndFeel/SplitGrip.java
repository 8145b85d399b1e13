/*
 * A 5-by-5 component that the user drags with the left mouse button to resize an associated
 * component along one axis. A press snapshots the associate's bounds, its preferred, minimum and
 * maximum sizes, and the press point in screen coordinates. Each drag event and the final release
 * call resizeAssociate, which applies the screen-space delta to the width or height, clamps it to
 * the snapshot limits, and sets the associate's preferred size and bounds. It then calls
 * SwingUtils to revalidate the ancestors and, for vertical grips, to scroll to an edge. Hover and
 * press flags select between a highlighted fill and the plain background in paint.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.selrimex.mt.swing.toolbar.SwingUtils;

/**
 * A grip in the split line between two components.
 * A left or right grip resizes the horizontal preferred width of the associate, an upper or lower grip resizes the vertical preferred height of the associate.
 */
public final class SplitGrip extends JComponent implements MouseListener, MouseMotionListener {


    /**
     * State: resizing in progress
     */
    private boolean pressed, hovered;
    /**
     * Read from SplitPane.roundedGrip, which AppTheme sets to true.
     */
    private boolean roundedGrip;
    /**
     * Both rectangles are reused across events instead of being allocated for each drag.
     */
    private Rectangle startBounds = new Rectangle(), newBounds = new Rectangle();
    /**
     * These stay null until the first accepted press. resizeAssociate only runs while pressed is
     * true, which mousePressed sets after filling them.
     */
    private Dimension startPreferredSize, minimumSize, maximumSize;
    /**
     * The points are stored in screen coordinates, so the delta stays correct even though the
     * relayout after each resize can move the grip itself.
     */
    private Point pressPoint = new Point(), dragPoint = new Point();
    private GripPosition position;
    /**
     * When this is null, presses are ignored and no resizing happens.
     */
    private JComponent associate;
    /**
     * Passed on when revalidating the ancestors of the associate after resizing.
     */
    private int targetIndex;
    private Rectangle clipBounds = new Rectangle();

    public SplitGrip(JComponent associatedComponent, GripPosition position, int targetIndex) {
        this.associate = associatedComponent;
        this.position = position;
        this.targetIndex = targetIndex;
        // This preferred size is the grip's thickness in the layout: its height for an over or
        // under grip and its width for a left or right grip.
        setPreferredSize(new Dimension(5, 5));
        setOpaque(true);
        addMouseListener(this);
        addMouseMotionListener(this);

        if (position == GripPosition.LEFT_OF_ASSOCIATE || position == GripPosition.RIGHT_OF_ASSOCIATE)
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        else
            setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        // SplitPane.background is not set by AppTheme, so the value comes from the active look and
        // feel.
        setBackground(UIManager.getColor("SplitPane.background"));
        roundedGrip = UIManager.getBoolean("SplitPane.roundedGrip");
    }

    public final void paint(Graphics g) {
        // Only the current clip area is filled, which is the whole grip on a full repaint.
        g.getClipBounds(clipBounds);
        if (hovered || pressed)
            PaintHelper.paintDefaultFill(g, clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height, roundedGrip, pressed);
        else {
            g.setColor(getBackground());
            g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        }
    }

    /**
     * Required by MouseListener. Clicks need no handling because resizing happens on press, drag
     * and release.
     */
    public final void mouseClicked(MouseEvent e) {
    }


    public final void mouseEntered(MouseEvent e) {
        hovered = true;
        repaint();
    }

    public final void mouseExited(MouseEvent e) {
        hovered = false;
        repaint();
    }

    public final void mousePressed(MouseEvent e) {
        // Presses with other buttons are ignored, so they neither start a resize nor set the
        // pressed highlight.
        if (associate != null && SwingUtilities.isLeftMouseButton(e)) {
            associate.getBounds(startBounds);
            startPreferredSize = associate.getPreferredSize();
            minimumSize = associate.getMinimumSize();
            maximumSize = associate.getMaximumSize();
            pressPoint.x = e.getX();
            pressPoint.y = e.getY();
            SwingUtilities.convertPointToScreen(pressPoint, this);
            pressed = true;
            repaint();
        }
    }

    private void resizeAssociate(MouseEvent e) {
        // A left or over grip sits before its associate, so moving toward the associate must
        // shrink it, and the delta is negated. For example, a left grip dragged 30 pixels right
        // with a start width of 200 gives diffX=-30 and a new width of 170.
        boolean swap = (position == GripPosition.LEFT_OF_ASSOCIATE || position == GripPosition.OVER_ASSOCIATE);
        final boolean horizontal = (position == GripPosition.LEFT_OF_ASSOCIATE || position == GripPosition.RIGHT_OF_ASSOCIATE);
        boolean affectedComponentChanged = false;
        associate.getBounds(newBounds);

        dragPoint.x = e.getX();
        dragPoint.y = e.getY();
        SwingUtilities.convertPointToScreen(dragPoint, this);

        if (horizontal) {
            int diffX = dragPoint.x - pressPoint.x;
            if (swap)
                diffX = -diffX;
            newBounds.width = startBounds.width + diffX;

            if (newBounds.width < minimumSize.width)
                newBounds.width = minimumSize.width;
            else if (newBounds.width > maximumSize.width)
                newBounds.width = maximumSize.width;

            // The change is measured against the associate's current size, not its start size, so
            // a drag that lands on an already clamped size changes nothing. With a swapped grip, x
            // moves by the change to keep the far edge fixed. In the example above, 200-170=30, so
            // x moves 30 pixels right.
            int change = associate.getWidth() - newBounds.width;
            if (change != 0) {
                if (swap)
                    newBounds.x += change;
                // The preferred size is updated as well as the bounds, so the next layout pass
                // keeps the new size instead of restoring the old one.
                startPreferredSize.width = newBounds.width;
                affectedComponentChanged = true;
            }
        } else {
            int diffY = dragPoint.y - pressPoint.y;
            if (swap)
                diffY = -diffY;

            newBounds.height = startBounds.height + diffY;

            if (newBounds.height < minimumSize.height)
                newBounds.height = minimumSize.height;
            else if (newBounds.height > maximumSize.height)
                newBounds.height = maximumSize.height;

            int change = associate.getHeight() - newBounds.height;
            if (change != 0) {
                if (swap)
                    newBounds.y += change;
                startPreferredSize.height = newBounds.height;
                affectedComponentChanged = true;
            }
        }

        if (affectedComponentChanged) {
            associate.setPreferredSize(startPreferredSize);
            associate.setBounds(newBounds);
            // The pair of setPreferredSize and setBounds gives immediate visual feedback, and the
            // ancestor revalidation then lets the surrounding layout settle.
            SwingUtils.revalidateAncestors(associate, targetIndex);
            // Only vertical grips scroll. The flag is true for OVER_ASSOCIATE and false for
            // UNDER_ASSOCIATE.
            if (position == GripPosition.OVER_ASSOCIATE || position == GripPosition.UNDER_ASSOCIATE) {
                SwingUtils.scrollToEdge(associate, position == GripPosition.OVER_ASSOCIATE);
            }
        }
    }

    /**
     * The release applies the final pointer position before clearing pressed. A release of another
     * button leaves a left-button resize active.
     */
    public final void mouseReleased(MouseEvent e) {
        if (pressed && SwingUtilities.isLeftMouseButton(e)) {
            resizeAssociate(e);
            pressed = false;
            repaint();
        }
    }

    public final void mouseDragged(MouseEvent e) {
        if (pressed)
            resizeAssociate(e);
    }

    /**
     * Required by MouseMotionListener. Hover state is tracked by enter and exit events instead.
     */
    public final void mouseMoved(MouseEvent e) {
    }
}
