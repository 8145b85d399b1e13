/*
 * Adds a snapping grid to the selection editor. It draws grid lines inside the clip area and
 * rounds coordinates to grid steps. After moves and removals it keeps the screen's control order
 * in line with the child component order. It also relays mouse presses, releases, drags and moves
 * on locked (selected) controls to ControlMouseListeners. Grid sizes are counts of divisions
 * across the panel, not pixel sizes: with gridWidth 40 and a width of 500, columns are 12.5 pixels
 * wide. Coordinates passed to snapX and snapY are fractions of the panel.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.screens.ControlComponent;
import com.selrimex.mt.swing.screens.ScreenChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.List;

/**
 * Adds basic grid clipping and drawing logic to
 * {@link SelectionEditorPanel}.
 */
public final class GridEditorPanel extends SelectionEditorPanel implements
        MouseMotionListener {

    private boolean gridEnabled = true;
    private Color gridColor = new Color(0xe6e6e6);

    /**
     * Number of columns and rows the panel is divided into; the defaults are 40 by 25.
     */
    private double gridWidth = 40;
    private double gridHeight = 25;

    /**
     * Reused for the clip bounds retrieved from
     * {@link Graphics#getClipBounds(Rectangle)}.
     */
    private Rectangle clipBounds = new Rectangle();

    /**
     * The view is built from an initialised clone, not from the control passed in.
     */
    @Override
    protected final ControlComponent createComponent(ScreenControl control) {
        // give the control a basic initial value so it renders reasonably
        // the first time
        control = control.createInitialValueClone();

        ControlComponent component = super.createComponent(control);

        component.setNeedsLayout(false);

        return component;
    }

    /**
     * The superclass has already attached the selection mouse listener and key forwarder. Motion
     * events are added here so that drags and moves over a control reach the tools. A null result
     * means nothing was added.
     */
    @Override
    protected final ControlComponent addComponent(ScreenControl control,
            int index) {
        ControlComponent component = super.addComponent(control, index);

        if (component != null) {
            component.addMouseMotionListener(this);
        }
        return component;
    }

    @Override
    protected final void removeComponent(ControlComponent component) {
        // Detached before super removes the view, mirroring addComponent.
        if (component != null) {
            component.removeMouseMotionListener(this);
        }

        super.removeComponent(component);
    }

    // ---------------------------------------------------------------------- //
    // Grid Metrics
    // ---------------------------------------------------------------------- //

    public final boolean isGridEnabled() {
        return gridEnabled;
    }

    public final void setGridEnabled(boolean enable) {
        this.gridEnabled = enable;
        // Enabling or disabling the grid changes both drawing and snapping, so the panel is
        // repainted.
        repaint();
    }

    public final double getGridWidth() {
        return gridWidth;
    }

    public final double getGridHeight() {
        return gridHeight;
    }

    public final void setGridSize(double width, double height) {
        this.gridWidth = width;
        this.gridHeight = height;
        repaint();
    }

    /**
     * Size of one column in fractional units, for example 1/40 = 0.025. It is 0 when the width is
     * not positive, which avoids dividing by zero.
     */
    public final double getGridXScale() {
        return gridWidth > 0 ? 1.0 / gridWidth : 0.0;
    }

    public final double getGridYScale() {
        return gridHeight > 0 ? 1.0 / gridHeight : 0.0;
    }

    /**
     * Rounds to the nearest column boundary; x is returned unchanged when the grid is off. Example
     * with 40 columns: 0.513 * 40 + 0.5 = 21.02, which truncates to 21, and 21 / 40 = 0.525.
     */
    public final double snapX(double x) {
        if (gridEnabled)
            x = (int) (x * gridWidth + 0.5) / gridWidth;
        return x;
    }

    /**
     * Same rounding by rows. With 25 rows: 0.31 * 25 + 0.5 = 8.25, which truncates to 8, and 8 /
     * 25 = 0.32.
     */
    public final double snapY(double y) {
        if (gridEnabled)
            y = (int) (y * gridHeight + 0.5) / gridHeight;
        return y;
    }

    /**
     * Updates the index of the presentation {@link ScreenControl}s to reflect
     * the actual order of the {@link ControlComponent}s as represented on the
     * screen.
     */
    private void reindexControls() {
        final Screen screen = getScreen();
        if (screen != null) {
            // Children are visited in component order, and any child that is not a
            // ControlComponent is skipped. Nothing happens when no screen is set.
            int n = this.getComponentCount();
            for (int i = 0; i < n; ++i) {
                Component c = this.getComponent(i);
                if (c instanceof ControlComponent) {
                    screen.reIndex(((ControlComponent) c).getControl());
                }
            }
        }
    }

    @Override
    protected final void onComponentsRemoved() {
        // Reindexing runs before super so that later work sees indices matching the new order.
        reindexControls();

        // tell super last
        super.onComponentsRemoved();
    }

    @Override
    protected final void onComponentsMoved() {
        // The superclass's onComponentsMoved recomputes highlights from control indices, so those
        // indices must already follow the new order.
        reindexControls();
        super.onComponentsMoved();
    }

    // ---------------------------------------------------------------------- //
    // Rendering
    // ---------------------------------------------------------------------- //

    @Override
    public final void paintComponent(Graphics g) {
        // Swing paints children after paintComponent, so grid lines are drawn over the background
        // and under the control views.
        super.paintComponent(g);

        if (gridEnabled && getScreen() != null) {

            // clip the grid more tightly to the window

            g.getClipBounds(clipBounds);

            // An empty clip means there is nothing to redraw.
            if (clipBounds.width > 0 && clipBounds.height > 0) {

                g.setColor(this.gridColor);

                // paint verticals
                for (double x = getWidth() / gridWidth, w = getWidth(); x < w; x += getWidth()
                        / gridWidth) {
                    // Adding 0.99 and truncating rounds any fraction of 0.01 or more up to the
                    // next pixel. With a width of 500 and 40 columns the first line is at 12.5,
                    // drawn at pixel 13. The loop starts one step in and stops before the full
                    // width, so no lines fall on the edges. Lines outside the clip rectangle are
                    // skipped.
                    int ix = (int) (x + 0.99);
                    if (ix >= clipBounds.x
                            && ix <= clipBounds.x + clipBounds.width)
                        g.drawLine(ix, clipBounds.y, ix, clipBounds.y
                                + clipBounds.height);
                }
                // paint horizontals
                for (double y = getHeight() / gridHeight, h = getHeight(); y < h; y += getHeight()
                        / gridHeight) {
                    // Same spacing rule for rows: a height of 300 with 25 rows puts lines at 12,
                    // 24 and so on up to 288.
                    int iy = (int) (y + 0.99);
                    if (iy >= clipBounds.y
                            && iy <= clipBounds.y + clipBounds.height)
                        g.drawLine(clipBounds.x, iy, clipBounds.x
                                + clipBounds.width, iy);
                }
            }
        }
    }

    // ---------------------------------------------------------------------- //
    // Tool Dispatch
    // ---------------------------------------------------------------------- //

    private void dispatchToTools(ControlComponent component, MouseEvent e) {

        // Release, drag and move events arrive with no component and are resolved from the event
        // source; events whose source is the panel itself are dropped.
        if (component == null) {
            if (e.getSource() instanceof ControlComponent) {
                component = (ControlComponent) e.getSource();
            } else {
                return;
            }
        }

        // only selected controls forward mouse events to the tools
        if (component.isLocked()) {
            // Presses, releases, drags and moves all arrive through the same controlPressed
            // callback, so a listener tells them apart by the event's ID.
            for (ScreenChangeListener listener : (List<ScreenChangeListener>) listeners) {
                if (listener instanceof ControlMouseListener) {
                    ((ControlMouseListener) listener).controlPressed(component,
                            e);
                }
            }
        }
    }

    @Override
    protected final void handleControlPress(ControlComponent component,
            MouseEvent e) {
        // Super runs first so that a plain left press selects, and so locks, the control. That
        // lets the same press pass the lock check in dispatchToTools. A Ctrl or Cmd press that
        // deselects the control is not forwarded.
        super.handleControlPress(component, e);
        dispatchToTools(component, e);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // The superclass clears the selection on a left press on empty space. This notification
        // still runs after super returns early when the panel is not ready. It fires for any mouse
        // button.
        super.mousePressed(e);

        if (e.getSource() == this) {
            for (ScreenChangeListener listener : (List<ScreenChangeListener>) listeners) {
                if (listener instanceof ControlMouseListener) {
                    ((ControlMouseListener) listener).editorPressed(e);
                }
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // Super handles right-click selection first; a release whose source is the panel is then
        // dropped by dispatchToTools.
        super.mouseReleased(e);
        dispatchToTools(null, e);
    }

    /**
     * This listener is registered only on control views in addComponent, so the event source is
     * always a control here.
     */
    public final void mouseDragged(MouseEvent e) {
        dispatchToTools(null, e);
    }

    public final void mouseMoved(MouseEvent e) {
        dispatchToTools(null, e);
    }

}
