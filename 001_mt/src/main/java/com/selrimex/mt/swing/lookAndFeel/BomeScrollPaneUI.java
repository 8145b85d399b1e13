package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Container;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

public class BomeScrollPaneUI extends BasicScrollPaneUI implements MouseWheelListener {
	/**
	 * The default listener, kept so it can scroll this pane when the event is not passed on.
	 */
	private MouseWheelListener originalWheelListener;

	 public static ComponentUI createUI(JComponent c) {
	        return new BomeScrollPaneUI();
	    }

	 protected MouseWheelListener createMouseWheelListener() {
	        // This object replaces the default listener and decides, for each event, whether to
	        // scroll here or hand the event to the parent.
	        originalWheelListener = super.createMouseWheelListener();
	        return this;
	    }

	 /**
	     * forwards the wheel event to the parent of e's source.
	     *
	     * @param e wheel event
	     * @return true if the wheel event has been forwarded, false if the wheel
	     *         event was not forwarded
	     */
	    private static boolean forwardWheelToParent(MouseWheelEvent e) {
	        if (e.getSource() instanceof JComponent) {
	            Container parent = ((JComponent) e.getSource()).getParent();
	            if (parent == null)
	                return false;
	            // do not forward into popup menus
	            if (parent instanceof JPopupMenu)
	                return false;
	            // we have a parent that can handle our requests
	            parent.dispatchEvent(e);
	            // dispatchEvent runs the parent's handling before true is returned.
	            return true;
	        }
	        return false;
	    }

	public void mouseWheelMoved(MouseWheelEvent e) {
		// With wheel scrolling disabled or a rotation of 0, the event goes straight to the default
		// listener.
		if (scrollpane.isWheelScrollingEnabled() && e.getWheelRotation() != 0) {
			// The vertical bar takes priority. The horizontal bar is used only when there is no
			// visible vertical bar.
			JScrollBar toScroll = scrollpane.getVerticalScrollBar();
			// A bar is at its end when value >= maximum - visible amount. Example: max 100 and
			// visible 30 give an end at 70. Scrolling further at either end is passed to the
			// parent; otherwise this pane scrolls.
			int direction = (e.getWheelRotation() < 0) ? -1 : 1;

			// can either scroll vertical or horizontal or both
			// first check if we can scroll somehow
			if (toScroll == null || !toScroll.isVisible()) {
				toScroll = scrollpane.getHorizontalScrollBar();
				if (toScroll == null || !toScroll.isVisible()) {
					// is there a parent to deliver the event to?
					if (forwardWheelToParent(e))
						return;
				}
			}
			// scrolling down while already at the end
			if (toScroll != null && direction > 0
				    && (toScroll.getValue() >= (toScroll.getMaximum() - toScroll.getVisibleAmount()))) {
				// can we deliver this event to a parent?
				if (forwardWheelToParent(e))
					return;
			}
			// scrolling up while already at the start
			else if (toScroll != null && direction < 0 && toScroll.getValue() <= toScroll.getMinimum()) {
				// can we deliver this event to a parent?
				if (forwardWheelToParent(e))
					return;
			}
		}
		// we need to scroll this ScrollPane
		if (originalWheelListener != null)
			originalWheelListener.mouseWheelMoved(e);
	}

	}
