package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.screens.Refreshable;
import com.selrimex.mt.swing.screens.ScreenControlComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Specialized ScreenEditorPanel that draws a grid and offers snap-to-grid helpers.
 */
public final class GridCanvas extends ScreenEditorPanel implements MouseMotionListener {

    private boolean snapEnabled = true;
    private Color gridColor = new Color(230, 230, 230);
    private double gridSpacingX = 40;
    private double gridSpacingY = 25;

    private Rectangle clipBounds = new Rectangle();

    /**
     * Creates the component from an initial-value clone of the control and marks it clean.
     * {@inheritDoc}
     */
    @Override
    protected final ScreenControlComponent createComponent(ScreenControl control) {
        // The component shows the control's initial values, not its live ones, and starts out not
        // dirty.
        ScreenControlComponent sc = super.createComponent(control.createInitialValueClone());
        sc.setDirty(false);

        return sc;
    }

    /**
     * Registers this canvas as mouse motion listener on each added component.
     * {@inheritDoc}
     */
    @Override
    protected final ScreenControlComponent addControl(ScreenControl control, int pos) {
        // The listener is added only when super returns a component. removeComponent removes it
        // again, and the two must stay paired.
        ScreenControlComponent sc = super.addControl(control, pos);

        if (sc != null) {
            sc.addMouseMotionListener(this);
        }

        return sc;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void removeComponent(ScreenControlComponent component) {
        if (component != null) {
            component.removeMouseMotionListener(this);
        }

        super.removeComponent(component);
    }

    /**
     * @return the current snap-to-grid setting.
     */
    public final boolean isSnapEnabled() {
        return snapEnabled;
    }

    /**
     * Set snap-to-grid setting.
     *
     * @param enabled enable or disable snapping.
     */
    public final void setSnapEnabled(boolean enabled) {
        snapEnabled = enabled;
        repaint();
    }

    /**
     * @return the number of horizontal grid divisions.
     */
    public final double getGridSpacingX() {
        return gridSpacingX;
    }

    /**
     * @return the number of vertical grid divisions.
     */
    public final double getGridSpacingY() {
        return gridSpacingY;
    }

    /**
     * Set grid spacing.
     *
     * @param x number of horizontal grid divisions.
     * @param y number of vertical grid divisions.
     */
    public final void setGridSpacing(double x, double y) {
        gridSpacingX = x;
        gridSpacingY = y;
        repaint();
    }

    /**
     * @return horizontal grid resolution (as a fraction of the width).
     */
    public final double getGridResolutionX() {
        // Spacing 40 gives 0.025 of the width per cell. A spacing of 0 or below yields 0.
        return gridSpacingX > 0 ? 1 / gridSpacingX : 0.0;
    }

    /**
     * @return vertical grid resolution (as a fraction of the height).
     */
    public final double getGridResolutionY() {
        return gridSpacingY > 0 ? 1 / gridSpacingY : 0.0;
    }

    /**
     * @return the nearest snap position in x-direction to the given value.
     */
    public final double snapX(double x) {
        // Works on positions as fractions of the size. E.g. x 0.34 with 40 divisions gives
        // (int)14.1 = 14, so 0.35. The int cast truncates toward zero, so negative inputs are not
        // rounded to nearest.
        if (snapEnabled)
            x = (int) (x * gridSpacingX + 0.5) / gridSpacingX;
        return x;
    }

    /**
     * @return the nearest snap position in y-direction to the given value.
     */
    public final double snapY(double y) {
        if (snapEnabled)
            y = (int) (y * gridSpacingY + 0.5) / gridSpacingY;
        return y;
    }

    /**
     * Re-indexes every control in child-component order, so the screen's order follows the z-order
     * after removals or moves.
     */
    private void reindexControls() {
        Screen screen = getScreen();
        if (screen != null) {
            for (int i = 0, count = getComponentCount(); i < count; ++i) {
                Component c = getComponent(i);
                if (c instanceof ScreenControlComponent) {
                    screen.reIndex(((ScreenControlComponent) c).getControl());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onComponentsRemoved() {
        // Re-indexing runs before super, so later notifications see updated indices.
        reindexControls();
        super.onComponentsRemoved();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onComponentsMoved() {
        reindexControls();
        super.onComponentsMoved();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The grid is drawn only while snapping is on and a screen is loaded.
        if (snapEnabled && (getScreen() != null)) {
            // Reuses one Rectangle instead of allocating one on each paint.
            g.getClipBounds(clipBounds);
            if ((clipBounds.width > 0) && (clipBounds.height > 0)) {
                g.setColor(gridColor);
                // vertical lines
                double width = getWidth();
                // Lines fall at multiples of width / gridSpacingX, excluding both edges. E.g.
                // width 400 with 40 divisions draws 39 lines, every 10 pixels.
                for (double x = width / gridSpacingX; x < width; x += width / gridSpacingX) {
                    // Adding 0.99 rounds fractional positions up, e.g. 12.5 becomes 13, while an
                    // exact 10.0 stays 10.
                    int px = (int) (x + 0.99);
                    // Lines outside the clip area are skipped.
                    if ((px >= clipBounds.x) && (px <= (clipBounds.x + clipBounds.width)))
                        g.drawLine(px, clipBounds.y, px, clipBounds.y + clipBounds.height);
                }
                // horizontal lines
                double height = getHeight();
                for (double y = height / gridSpacingY; y < height; y += height / gridSpacingY) {
                    int py = (int) (y + 0.99);
                    if ((py >= clipBounds.y) && (py <= (clipBounds.y + clipBounds.height)))
                        g.drawLine(clipBounds.x, py, clipBounds.x + clipBounds.width, py);
                }
            }
        }
    }

    private void dispatchMouseEvent(ScreenControlComponent control, MouseEvent me) {
        // Ignores events that name no control and do not come from a control, such as events on
        // the canvas itself.
        if (control == null && !(me.getSource() instanceof ScreenControlComponent)) {
            return;
        }
        if (control == null) {
            control = (ScreenControlComponent) me.getSource();
        }
        // Only checked controls reach the listeners, and only listeners that are MouseHandlers get
        // the event.
        if (control.isChecked()) {
            for (Object listener : listeners) {
                if (listener instanceof MouseHandler) {
                    ((MouseHandler) listener).handleControlMouse(control, me);
                }
            }
        }
    }

    @Override
    protected final void handleSelectClick(ScreenControlComponent control, MouseEvent me) {
        super.handleSelectClick(control, me);
        dispatchMouseEvent(control, me);
    }

    @Override
    public final void mousePressed(MouseEvent me) {
        super.mousePressed(me);
        // Only presses whose source is the canvas itself reach handleCanvasMouse; presses on
        // controls do not.
        if (me.getSource() == this) {
            for (Object listener : listeners) {
                if (listener instanceof MouseHandler) {
                    ((MouseHandler) listener).handleCanvasMouse(me);
                }
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        super.mouseReleased(me);
        // super handles the release first, then checked controls are told about it.
        dispatchMouseEvent(null, me);
    }

    // MouseMotionListener

    @Override
    public final void mouseDragged(MouseEvent me) {
        dispatchMouseEvent(null, me);
    }

    @Override
    public final void mouseMoved(MouseEvent me) {
        dispatchMouseEvent(null, me);
    }


}
