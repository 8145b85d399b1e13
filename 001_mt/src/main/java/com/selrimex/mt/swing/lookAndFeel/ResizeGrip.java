/*
 * Resizes a target component along one axis while the user drags this small grip with the left
 * mouse button. mousePressed records the target's bounds, size limits and the screen press point.
 * Each drag and the final release call resize, which turns the screen distance moved into a
 * clamped width or height and passes it to applySize. applySize sets the target's preferred size
 * and bounds, revalidates an ancestor and, for vertical grips, scrolls. When a SettingKey is set,
 * the final size is stored on release and restored by setPreferenceKey.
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

import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

public final class ResizeGrip extends JComponent implements MouseListener, MouseMotionListener {
    /**
     * Component whose size the grip changes; mousePressed ignores presses while it is null.
     */
    private JComponent target;
    private GripPosition position;
    /**
     * Passed unchanged to SwingUtils.revalidateAncestor after each size change.
     */
    private int layer;

    /**
     * When non-null, a stored size is restored by setPreferenceKey and written on each left
     * release.
     */
    private SettingKey preferenceKey;
    /**
     * Target limits captured at each press and by setPreferenceKey; resize clamps to them.
     */
    private Dimension minimumSize;
    private Dimension maximumSize;
    /**
     * Preferred size captured at press; only the dragged axis is overwritten before it is handed
     * back to the target.
     */
    private Dimension currentSize;
    /**
     * Scratch rectangle refilled with the target's current bounds on every resize.
     */
    private Rectangle bounds;
    /**
     * Press point in screen coordinates, which stay fixed even if the grip itself moves as the
     * target changes size.
     */
    private Point startPoint;
    private Point currentPoint;
    /**
     * Target bounds at press; each new size is the start size plus the total drag, not an
     * increment since the last event.
     */
    private Rectangle startBounds;

    /**
     * paint highlights the grip while either this or dragging is set.
     */
    private boolean hovered;
    private boolean dragging;
    private boolean rounded;
    /**
     * Reused by paint to receive the clip rectangle.
     */
    private Rectangle clipBounds;

    /*
    *  PUBLIC CONSTRUCTORS
    */
    public ResizeGrip(JComponent target, GripPosition position, int layer) {
        this(target, position, layer, null);
    }

    /**
     * Horizontal positions get the east-west resize cursor and vertical ones the north-south
     * cursor. setPreferenceKey runs last because it reads target and position.
     */
    public ResizeGrip(JComponent target, GripPosition position, int layer, SettingKey preferenceKey) {
        this.startBounds = new Rectangle();
        this.bounds = new Rectangle();
        this.currentSize = new Dimension();
        this.startPoint = new Point();
        this.currentPoint = new Point();
        this.clipBounds = new Rectangle();

        this.target = target;
        this.position = position;
        this.layer = layer;
        this.setPreferredSize(new Dimension(5, 5));
        this.setOpaque(true);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        if (position == GripPosition.LEFT_OF_ASSOCIATE || position == GripPosition.RIGHT_OF_ASSOCIATE) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        } else {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        }
        this.setBackground(UIManager.getColor("ResizeGrip.background"));
        this.rounded = UIManager.getBoolean("SplitPane.roundedGrip");
        this.setPreferenceKey(preferenceKey);
    }

    /**
     * Restores a stored size. The value is clamped to the target's limits on the grip's axis, so a
     * stored width of 50 with a minimum of 80 becomes 80, then written into the preferred size and
     * bounds and applied. The x and y of the bounds are kept for grips on either side.
     */
    public final void setPreferenceKey(SettingKey preferenceKey) {
        this.preferenceKey = preferenceKey;
        if (this.preferenceKey != null) {
            int size = SettingsManager.getInstance().getInt(this.preferenceKey);
            boolean horizontal = (this.position == GripPosition.LEFT_OF_ASSOCIATE || this.position == GripPosition.RIGHT_OF_ASSOCIATE);
            Dimension preferredSize = this.target.getPreferredSize();
            this.minimumSize = this.target.getMinimumSize();
            this.maximumSize = this.target.getMaximumSize();
            Rectangle bounds = this.target.getBounds();
            if (horizontal) {
                if (size < this.minimumSize.width) {
                    size = this.minimumSize.width;
                }
                if (size > this.maximumSize.width) {
                    size = this.maximumSize.width;
                }
                preferredSize.width = size;
                bounds.width = size;
            } else {
                if (size < this.minimumSize.height) {
                    size = this.minimumSize.height;
                }
                if (size > this.maximumSize.height) {
                    size = this.maximumSize.height;
                }
                preferredSize.height = size;
                bounds.height = size;
            }
            this.applySize(preferredSize, bounds);
        }
    }

    /*
    *  PUBLIC METHODS
    */
    public final void paint(Graphics g) {
        // Fills only the clip area with the background, then draws the highlight over the whole
        // grip while hovered or dragging.
        g.getClipBounds(this.clipBounds);
        g.setColor(this.getBackground());
        g.fillRect(this.clipBounds.x, this.clipBounds.y, this.clipBounds.width, this.clipBounds.height);
        if (hovered || dragging) {
            ButtonPainter.paintRect(g, 0, 0, getWidth(), getHeight(), rounded, dragging);
        }
    }

    public final void mouseClicked(MouseEvent e) {
        // does nothing for this event
    }

    public final void mouseEntered(MouseEvent e) {
        // isLeftMouseButton reads the event's modifiers, so entering with the left button held
        // does not start the hover highlight.
        if (!SwingUtilities.isLeftMouseButton(e)) {
            this.hovered = true;
            this.repaint();
        }
    }

    public final void mouseExited(MouseEvent e) {
        // The dragging flag still keeps the highlight when a drag leaves the grip.
        this.hovered = false;
        this.repaint();
    }

    public final void mousePressed(MouseEvent e) {
        // The snapshot taken here is what every later resize works from; without a left press
        // dragging stays false and drags are ignored.
        if (this.target != null && SwingUtilities.isLeftMouseButton(e)) {
            this.target.getBounds(this.startBounds);
            this.currentSize = this.target.getPreferredSize();
            this.minimumSize = this.target.getMinimumSize();
            this.maximumSize = this.target.getMaximumSize();
            this.startPoint.x = e.getX();
            this.startPoint.y = e.getY();
            SwingUtilities.convertPointToScreen(this.startPoint, this);
            this.dragging = true;
            this.repaint();
        }
    }

    private void resize(MouseEvent e) {
        // LEFT_OF and OVER negate the distance, because dragging those edges away from the target
        // grows it.
        boolean negate = (this.position == GripPosition.LEFT_OF_ASSOCIATE || this.position == GripPosition.OVER_ASSOCIATE);
        boolean horizontal = (this.position == GripPosition.LEFT_OF_ASSOCIATE || this.position == GripPosition.RIGHT_OF_ASSOCIATE);
        boolean resized = false;
        this.target.getBounds(this.bounds);

        this.currentPoint.x = e.getX();
        this.currentPoint.y = e.getY();
        SwingUtilities.convertPointToScreen(this.currentPoint, this);
        if (horizontal) {
            // With a RIGHT_OF grip, a start width of 200 and a move from screen x 500 to 530,
            // change is 30 and the width is 230 before clamping. For LEFT_OF, a move to 470 gives
            // -30, negated to 30, also 230.
            int change = (this.currentPoint.x - this.startPoint.x);
            if (negate) change = -change;
            this.bounds.width = this.startBounds.width + change;
            if (this.bounds.width < this.minimumSize.width) {
                this.bounds.width = this.minimumSize.width;
            } else if (this.bounds.width > this.maximumSize.width) {
                this.bounds.width = this.maximumSize.width;
            }
            // Difference from the target's present width; zero means nothing changed, so no
            // revalidation happens.
            if ((change = (this.target.getWidth() - this.bounds.width)) != 0) {
                // A left grip moves the left edge. Going from 200 to 230 gives -30, so x moves 30
                // left and the right edge stays put.
                if (negate) this.bounds.x += change;
                this.currentSize.width = this.bounds.width;
                resized = true;
            }
        } else {
            int change = (this.currentPoint.y - this.startPoint.y);
            if (negate) change = -change;
            this.bounds.height = this.startBounds.height + change;
            if (this.bounds.height < this.minimumSize.height) {
                this.bounds.height = this.minimumSize.height;
            } else if (this.bounds.height > this.maximumSize.height) {
                this.bounds.height = this.maximumSize.height;
            }
            // The same rules apply vertically: an OVER grip moves the top edge, keeping the bottom
            // fixed.
            if ((change = (this.target.getHeight() - this.bounds.height)) != 0) {
                if (negate) this.bounds.y += change;
                this.currentSize.height = this.bounds.height;
                resized = true;
            }
        }
        if (resized) this.applySize(this.currentSize, this.bounds);
    }

    /**
     * Sets the preferred size so a later layout pass keeps the new size, and sets the bounds
     * directly so the change shows at once. Vertical grips then call scrollToEdge, passing true
     * for a grip above the target.
     */
    private void applySize(Dimension size, Rectangle bounds) {
        this.target.setPreferredSize(size);
        this.target.setBounds(bounds);
        SwingUtils.revalidateAncestor(this.target, this.layer);
        if (this.position == GripPosition.OVER_ASSOCIATE || this.position == GripPosition.UNDER_ASSOCIATE) {
            SwingUtils.scrollToEdge(this.target, (this.position == GripPosition.OVER_ASSOCIATE));
        }
    }

    public final void mouseReleased(MouseEvent e) {
        // Applies the release point one last time, then stores the target's resulting width or
        // height; other buttons' releases leave dragging set.
        if (this.dragging && SwingUtilities.isLeftMouseButton(e)) {
            this.resize(e);
            if (this.preferenceKey != null) {
                if (this.position == GripPosition.LEFT_OF_ASSOCIATE || this.position == GripPosition.RIGHT_OF_ASSOCIATE) {
                    SettingsManager.getInstance().putInt(this.preferenceKey, this.target.getWidth());
                } else {
                    SettingsManager.getInstance().putInt(this.preferenceKey, this.target.getHeight());
                }
            }
            this.dragging = false;
            this.repaint();
        }
    }

    public final void mouseDragged(MouseEvent e) {
        // Only drags that began with a left press on this grip resize the target.
        if (this.dragging) this.resize(e);
    }

    public final void mouseMoved(MouseEvent e) {
        // does nothing for this event
    }
}
