/*
 * Scroll bar UI without arrow buttons that draws the track as an outline and the thumb through
 * ButtonPainter. Each scroll bar gets its own instance, which createUI registers as a mouse
 * listener on it and uninstallUI removes; the pressed, hovered and inside flags it keeps drive the
 * thumb look. The border and thumb colors are static, so each installDefaults call reloads them
 * for all scroll bars.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalScrollBarUI;

public class BomeScrollbarUI extends MetalScrollBarUI implements MouseListener {
	public static Color borderColor = null;
    private static Color thumbColor = null;

	/**
	 * hovered stays true while the mouse is pressed, even after the pointer leaves, until a
	 * release outside the bar.
	 */
	private boolean hovered;

    private boolean pressed;

    private boolean inside;

	public BomeScrollbarUI() {
	}

	public static ComponentUI createUI(JComponent b) {
        BomeScrollbarUI ui = new BomeScrollbarUI();
        b.addMouseListener(ui);
        return ui;
    }

    public void uninstallUI(JComponent c) {
        c.removeMouseListener(this);
        super.uninstallUI(c);
    }

    protected void installDefaults() {
        super.installDefaults();
        borderColor = UIManager.getColor("ScrollBar.border"); //$NON-NLS-1$
        thumbColor = UIManager.getColor("ScrollBar.thumb"); //$NON-NLS-1$
    }

    protected JButton createDecreaseButton(int orientation) {
        // A zero sized, hidden, unfocusable button lets the track and thumb use the whole length
        // of the bar.
        JButton button = new JButton();
        // create invisible button
        button.setPreferredSize(new Dimension(0, 0));
        button.setMaximumSize(new Dimension(0, 0));
        button.setSize(new Dimension(0, 0));
        button.setVisible(false);
        button.setFocusable(false);
        return button;
    }

    protected JButton createIncreaseButton(int orientation) {
        JButton button = new JButton();
        // create invisible button
        button.setPreferredSize(new Dimension(0, 0));
        button.setMaximumSize(new Dimension(0, 0));
        button.setSize(new Dimension(0, 0));
        button.setVisible(false);
        button.setFocusable(false);
        return button;
    }

    protected void paintTrack(Graphics g, JComponent b, Rectangle bounds) {
        // without a border color just fill with the viewport background
        if (borderColor == null && b.getParent() instanceof JScrollPane) {
            Component c = b.getParent();
            g.setColor(((JScrollPane) c).getViewport().getBackground());
            g.fillRect(0, 0, scrollbar.getWidth(), scrollbar.getHeight());
            return;
        }

        g.translate(bounds.x, bounds.y);
        // True for left-to-right; only right-to-left bars get the one pixel shift to the left.
        boolean resetOrientation = b.getComponentOrientation().isLeftToRight();

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // vertical scrollbar
            if (!isFreeStanding) {
                // Inside a scroll pane the outline is drawn 2 pixels larger, e.g. 15 by 200
                // becomes 17 by 202 with lines at x 0 and 16 and y 0 and 201; the caller's
                // rectangle is put back after drawing.
                bounds.width += 2;
                bounds.height += 2;
                if (!resetOrientation) {
                    g.translate(-1, 0);
                }
            }
            // paint track
            if (b.isEnabled())
                g.setColor(borderColor);
            else
                g.setColor(MetalLookAndFeel.getControlShadow());
            g.drawLine(0, 0, 0, bounds.height - 1);
            g.drawLine(bounds.width - 1, 0, bounds.width - 1, bounds.height - 1);
            g.drawLine(0, 0, bounds.width - 1, 0);
            g.drawLine(0, bounds.height - 1, bounds.width - 1,
                    bounds.height - 1);
            if (!isFreeStanding) {
                bounds.width -= 2;
                bounds.height -= 2;
                if (!resetOrientation) {
                    g.translate(1, 0);
                }
            }
        }
        else {
            // horizontal scrollbar
            if (!isFreeStanding) {
                // Horizontal bars only grow in height and get just the top and bottom lines.
                bounds.height += 2;
            }
            // paint track
            if (b.isEnabled())
                g.setColor(borderColor);
            else
                g.setColor(MetalLookAndFeel.getControlShadow());
            g.drawLine(0, 0, bounds.width - 1, 0);
            g.drawLine(0, bounds.height - 1, bounds.width - 1,
                    bounds.height - 1);
            if (!isFreeStanding) {
                bounds.height -= 2;
            }
        }
        g.translate(-bounds.x, -bounds.y);
    }

    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        // Disabled bars get no thumb at all.
        if (!c.isEnabled()) {
            return;
        }

        boolean resetOrientation = c.getComponentOrientation().isLeftToRight();

        g.translate(thumbBounds.x, thumbBounds.y);

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            // vertical scrollbar
            if (!isFreeStanding) {
                thumbBounds.width += 2;
                if (!resetOrientation) {
                    g.translate(-1, 0);
                }
            }
            // The width was raised by 2 and the thumb is drawn from x 1 with width minus 2, so it
            // keeps its original width one pixel to the right, e.g. 15 becomes 17 and is painted
            // 15 wide from x 1.
            ButtonPainter.paintButton(g, 1, 0, thumbBounds.width - 2,
                    thumbBounds.height, thumbColor, thumbColor, true, pressed,
                    hovered);
            if (!isFreeStanding) {
                thumbBounds.width -= 2;
                if (!resetOrientation) {
                    g.translate(1, 0);
                }
            }
        } else {
            // horizontal scrollbar
            if (!isFreeStanding) {
                thumbBounds.height += 2;
            }
            ButtonPainter.paintButton(g, 0, 1, thumbBounds.width,
                    thumbBounds.height - 2, thumbColor, thumbColor, true,
                    pressed, hovered);
            if (!isFreeStanding) {
                thumbBounds.height -= 2;
            }
        }
        g.translate(-thumbBounds.x, -thumbBounds.y);
    }

	public void mouseClicked(MouseEvent e) {

	}

    public void mouseEntered(MouseEvent e) {
        // Entering with the left button already down, as in a drag from elsewhere, does not set
        // the hover look.
        if (!SwingUtilities.isLeftMouseButton(e)) {
            hovered = true;
        }
        inside = true;
        // Repaint so paintThumb picks up the new flags at once.
        e.getComponent().repaint();
    }

    public void mouseExited(MouseEvent e) {
        // A drag that leaves the bar keeps the hover look until the button is released.
        if (!pressed) {
            hovered = false;
        }
        inside = false;
        e.getComponent().repaint();
    }

    public void mousePressed(MouseEvent e) {
        pressed = true;
        e.getComponent().repaint();
    }

    public void mouseReleased(MouseEvent e) {
        pressed = false;
        // After a release outside the bar the hover look ends, since mouseExited skipped it while
        // the button was held.
        if (!inside) {
            hovered = false;
        }
        e.getComponent().repaint();
    }

}
