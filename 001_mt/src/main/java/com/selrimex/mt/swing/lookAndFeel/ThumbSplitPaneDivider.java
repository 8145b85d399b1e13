/*
 * A split pane divider that paints a centred thumb bar only while the pointer is over it or a drag
 * is in progress. setBasicSplitPaneUI installs DividerMouseHandler, which sets mouse-over on
 * entry. setMouseOver, prepareForDragging and finishDraggingTo each repaint after the base
 * behaviour, so the thumb appears and disappears as that state changes.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

final class ThumbSplitPaneDivider extends BasicSplitPaneDivider {

    ThumbSplitPaneDivider(BasicSplitPaneUI basicsplitpaneui) {
        super(basicsplitpaneui);
        setForeground(UIManager.getColor("SplitPane.thumb"));
        UIManager.getColor("SplitPane.thumbSelected");
    }

    /**
     * Replaces the default mouseHandler with mouseHandler that handles
     * rollover.
     */
    @Override
    public final void setBasicSplitPaneUI(BasicSplitPaneUI basicsplitpaneui) {
        // Detaches the old handler from the previous split pane and from this divider before super
        // attaches listeners to the new one, so events are not delivered twice.
        if (splitPane != null) {
            splitPane.removePropertyChangeListener(this);
            if (mouseHandler != null) {
                splitPane.removeMouseListener(mouseHandler);
                splitPane.removeMouseMotionListener(mouseHandler);
                removeMouseListener(mouseHandler);
                removeMouseMotionListener(mouseHandler);
                mouseHandler = null;
            }
            splitPane = null;
        }
        // Assigning the handler before calling super makes the base class register this handler
        // instead of creating its default one.
        if (!(mouseHandler instanceof DividerMouseHandler))
            mouseHandler = new DividerMouseHandler(this);
        super.setBasicSplitPaneUI(basicsplitpaneui);
    }

    // Draws the thumb only while the divider is hovered or dragged.
    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        // Outside a hover or drag only the base painting is done; dragger is non-null while a drag
        // is in progress.
        if (!isMouseOver() && dragger == null)
            return;
        int w = getWidth();
        int h = getHeight();
        int x;
        int y;
        int width;
        int height;
        // Vertical divider: the thumb is at most 5 pixels wide and has the same parity as the
        // divider width, so it centres exactly, with an inset of min(h/4, 2) at each end. Example:
        // w=8, h=200 gives s=2, t=5 reduced to 4, so x=2, y=2, width 4, height 196.
        if (w < h) {
            int s = h / 4;
            if (s > 2)
                s = 2;
            int t = w;
            if (w > 5)
                t = 5;
            if ((w & 1) != (t & 1))
                t--;
            x = (w - t) / 2;
            y = s;
            width = t;
            height = h - s - s;
        } else {
            int s = w / 4;
            if (s > 2)
                s = 2;
            int t = h;
            if (h > 5)
                t = 5;
            if ((h & 1) != (t & 1))
                t--;
            x = s;
            y = (h - t) / 2;
            width = w - s - s;
            height = t;
        }
        // The thumb is drawn in its pressed form while a drag is active.
        boolean pressed = dragger != null;
        ButtonPainter.paintRect(g, x, y, width, height, true, pressed);
    }

    @Override
    protected final void finishDraggingTo(int location) {
        super.finishDraggingTo(location);
        repaint();
    }

    @Override
    protected final void prepareForDragging() {
        super.prepareForDragging();
        repaint();
    }

    @Override
    protected final void setMouseOver(boolean mouseOver) {
        super.setMouseOver(mouseOver);
        repaint();
    }

    /**
     * The byte argument is not read; construction is the same as with the one-argument form.
     */
    ThumbSplitPaneDivider(BasicSplitPaneUI basicsplitpaneui, byte marker) {
        this(basicsplitpaneui);
    }

    /**
     * Sets mouse-over only for entry events coming from the divider itself, not from the split
     * pane, and only when the left button is not held; the base entry behaviour is not called.
     */
    public final class DividerMouseHandler extends BasicSplitPaneDivider.MouseHandler {

        private ThumbSplitPaneDivider divider;

        protected DividerMouseHandler(ThumbSplitPaneDivider divider) {
            divider.super();
            this.divider = divider;
        }

        @Override
        public final void mouseEntered(MouseEvent mouseevent) {
            if (mouseevent.getSource() == divider && !SwingUtilities.isLeftMouseButton(mouseevent))
                divider.setMouseOver(true);
        }
    }
}
