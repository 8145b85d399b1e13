/*
 * Shows one Screen as a Swing component, keeping one ControlComponent child for each of the
 * screen's controls. setScreen and the screen's change events both run onPortsReset. That method
 * matches existing children to controls by ID, moves, creates or removes children to follow the
 * screen's control order, reloads the background image, repaints and notifies
 * ScreenChangeListeners. Painting draws the background image or a color, and print switches it
 * into a white, crop-marked mode.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * @see ButtonComponent
 * @see RegionComponent
 */
public class ScreenPanel
        extends JComponent
        implements Screen.Listener, ComponentListener {

    /**
     * The displayed screen. This panel is registered as its listener while it is set.
     */
    private Screen screen;
    /**
     * ScreenChangeListener objects, called after each resync and on screen renames.
     */
    protected List listeners = new ArrayList();

    protected boolean ready;

    /**
     * True only during print; paintComponent checks it to choose the print look.
     */
    private boolean printing = false;

    private Image backgroundImage;
    /**
     * Path of the loaded background image, kept so an unchanged path is not loaded again.
     */
    private String backgroundImageName;

    /**
     * Creates a new <code>ScreenPanel</code>.
     */
    public ScreenPanel() {
        // No layout manager, so children are positioned by their own relayout calls rather than by
        // the container.
        setLayout(null);
        // The panel listens to its own resize events so it can relayout its children.
        addComponentListener(this);
        setBackground(Color.white);
        setOpaque(true);
        ready = false;
    }

    public final void addListener(ScreenChangeListener listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final Screen getScreen() {
        return screen;
    }

    public final int getScreenIndex() {
        if (screen != null) {
            return screen.getIndex();
        }
        // Returns -1 when no screen is set.
        return -1;
    }

    /**
     * @param screen
     * @return false if no change has been made. i.e. the same instance
     * was passed.
     */
    public synchronized boolean setScreen(Screen screen) {
        // Passing the current screen again, including null when none is set, skips the resync and
        // returns false.
        if (screen == this.screen) {
            return false;
        }
        // The listener moves from the old screen to the new one, so only the displayed screen's
        // events arrive here.
        if (this.screen != null) {
            this.screen.removeListener(this);
        }
        this.screen = screen;
        if (screen != null) {
            screen.addListener(this);
        }
        onPortsReset();
        return true;
    }

    protected final ControlComponent findComponent(ScreenControl control) {
        if (control != null) {
            return findComponentById(control.getID());
        }
        return null;
    }

    /**
     * Scans children in order and returns the first ControlComponent whose control has this ID, or
     * null if there is none.
     */
    public final ControlComponent findComponentById(int id) {
        Component c;
        ControlComponent ac;
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            if ((c = getComponent(i)) instanceof ControlComponent) {
                ac = (ControlComponent) c;
                if (ac.getControl().getID() == id) {
                    return ac;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first unlocked ControlComponent, in child order, whose area contains the
     * matcher's point. findMatchFlagged is the same search over locked components.
     */
    public final ControlComponent findMatch(ScreenMatcher m) {
        Component c;
        ControlComponent ac;
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            if ((c = getComponent(i)) instanceof ControlComponent) {
                ac = (ControlComponent) c;
                if (!ac.isLocked() && ac.containsPoint(m)) {
                    return ac;
                }
            }
        }
        return null;
    }

    public final ControlComponent findMatchFlagged(ScreenMatcher m) {
        Component c;
        ControlComponent ac;
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            if ((c = getComponent(i)) instanceof ControlComponent) {
                ac = (ControlComponent) c;
                if (ac.isLocked() && ac.containsPoint(m)) {
                    return ac;
                }
            }
        }
        return null;
    }

    /**
     * Maps the control type to its component class. A type not listed returns null, which
     * insertComponent passes through without adding anything.
     */
    protected ControlComponent createComponent(ScreenControl control) {
        assert (control != null && control.getType() != null);
        switch (control.getType()) {
            case REGION:
                return new RegionComponent(control);
            case BUTTON:
                return new ButtonComponent(control);
            case SLIDER:
                return new SliderComponent(control);
            case XY_AREA:
                return new XYAreaComponent(control);
            case LABEL:
                return new LabelComponent(control);
            case TEXT:
                return new TextComponent(control);
            case IMAGE:
                return new ImageComponent(control);
            case IMAGECONTROL:
                return new ImageControlComponent(control);
            case KNOB:
            	return new KnobComponent(control);
        }
        return null;
    }

    protected void removeComponent(ControlComponent comp) {
        // The component's control is cleared before the child is removed from the panel.
        comp.configure((ScreenControl) null);
        remove(comp);
    }

    /**
     * Empty hooks that subclasses can override. onPortsReset calls them after a resync that
     * removed or moved components.
     */
    protected void onComponentsRemoved() {
    }

    protected void onComponentsMoved() {
    }

    protected ControlComponent addComponent(ScreenControl control, int index) {
        return insertComponent(createComponent(control), index);
    }

    // index counts control components from the end of the child list
    private ControlComponent insertComponent(ControlComponent ac, int index) {
        // Index n places the component so that n control components follow it. With children
        // [A,B,C], index 2 walks C and then B and inserts at B's slot, giving [A,ac,B,C]. Index 0
        // appends at the end.
        ControlComponent ac2;

        if (ac != null) {
            if (index == 0) {
                add(ac);
                ac2 = ac;
            } else {
                boolean inserted = false;
                int count = getComponentCount();
                for (int i = count - 1, i2 = 1; i >= 0; i--) {
                    if (getComponent(i) instanceof ControlComponent) {
                        if (i2 == index) {
                            add(ac, i);
                            inserted = true;
                            break;
                        }
                        i2++;
                    }
                }
                // An index past the number of control components falls back to inserting before
                // the first control component, or appending if there is none. For example, index 5
                // with [A,B,C] gives [ac,A,B,C].
                if (!inserted) {
                    for (int i = 0; i < count; i++) {
                        if (getComponent(i) instanceof ControlComponent) {
                            add(ac, i);
                            inserted = true;
                            break;
                        }
                    }
                    if (!inserted) {
                        add(ac);
                    }
                    ac2 = ac;
                } else {
                    ac2 = ac;
                }
            }
        } else {
            ac2 = ac;
        }
        return ac2;
    }

    private synchronized void onPortsReset() {
        // Snapshots the current control children from last to first, so comps[k] is the k-th
        // control component from the end. This matches the order the screen's control index uses
        // with insertComponent.
        int i = getComponentCount();
        ControlComponent[] comps = new ControlComponent[i];
        ControlComponent ac, tac;
        Component c;
        for (int i2 = 0, index = i - 1; index >= 0; index--) {
            if ((c = getComponent(index)) instanceof ControlComponent) {
                comps[i2++] = (ControlComponent) c;
            }
        }
        String path = null;
        i = -1;
        int i2 = -1;
        boolean removed = false;
        boolean moved = false;
        if (screen != null) {
            int pc, oldIndex;
            ScreenControl control;
            ScreenControl oldControl;
            pc = screen.getControlCount();
            // For each screen control, the existing component with the same ID is looked up in the
            // snapshot. If it sits at a different index it is removed and reinserted at index i.
            // Its snapshot slot is then cleared so the cleanup below keeps it. If no match is
            // found, a new component is created.
            for (i = 0; i < pc; i++) {

                control = screen.getControl(i);
                if (control != null) {
                    oldIndex = -1;
                    oldControl = control;
                    for (i2 = 0; i2 < comps.length; i2++) {
                        if ((tac = comps[i2]) != null
                                && tac.getControl().getID() == oldControl.getID()) {
                            oldIndex = i2;
                            break;
                        }
                    }
                } else {
                    // A null control gets no component, and its index is simply skipped.
                    oldIndex = -1;
                }

                if (oldIndex >= 0) {
                    if (oldIndex != i) {
                        tac = comps[oldIndex];
                        if (tac != null) {
                            AppEnvironment.logDebug(getClass(),
                                    getName() + ": changing position of '"
                                    + tac.getControl().toString3()
                                    + "' from " + oldIndex + " to +" + i);
                            remove(tac);
                            insertComponent(tac, i);
                            moved = true;
                        }
                    }
                    comps[oldIndex] = null;
                } else if (control != null) {
                    addComponent(control, i);
                }
            }

            path = screen.getBackgroundImage();
            if (path != null && path.length() > 0) {
                // The image is reloaded only when the path changed or the previous load returned
                // null. An empty or null path clears the image.
                if (!path.equals(backgroundImageName) || backgroundImage == null) {
                    this.backgroundImageName = path;
                    this.backgroundImage = ImageComponent.loadImage(path);
                }
            } else {
                this.backgroundImage = null;
            }
        } else {
            // Without a screen, both the image and its remembered name are cleared.
            this.backgroundImage = null;
            this.backgroundImageName = "";
        }

        // components left over belong to controls no longer on the screen
        for (ControlComponent tac2 : comps) {
            if ((ac = tac2) != null) {
                removeComponent(ac);
                removed = true;
            }
        }

        // Subclass hooks run only when something was actually removed or moved. The repaint and
        // listener notification happen after every resync.
        if (removed) {
            onComponentsRemoved();
        }

        if (moved) {
            onComponentsMoved();
        }
        repaint();

        for (Object l : listeners) {
            ((ScreenChangeListener) l).onChanged();
        }
    }
    /**
     * A single rectangle shared by all panels, reused by paintComponent to receive the clip bounds
     * instead of allocating one on each paint.
     */
    private static Rectangle bounds = new Rectangle();

    public void paintComponent(Graphics g) {
        g.getClipBounds(bounds);

        Color back;
        Image image = backgroundImage;

        // The color is white when printing, the panel background (white from the constructor) when
        // a screen is shown, and the theme gray when no screen is shown.
        if (printing) {
            back = Color.white;
        } else if (screen != null) {
            back = this.getBackground();
        } else {
            back = BomeTheme.gray;
        }

        // Without an image only the clipped area is filled. With an image, it is stretched over
        // the whole panel and the chosen color shows through its transparent pixels.
        if (image == null) {
            g.setColor(back);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        } else {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), back, this);
        }

        if (printing) {
            // crop marks at the corners
            g.setColor(Color.black);
            // Each corner gets two 30-unit lines pointing away from the panel along its edges,
            // drawn outside the 0..width and 0..height area.
            g.drawLine(-30, 0, 0, 0);
            g.drawLine(0, -30, 0, 0);
            g.drawLine(getWidth(), 0, getWidth() + 30, 0);
            g.drawLine(getWidth(), -30, getWidth(), 0);

            g.drawLine(-30, getHeight(), 0, getHeight());
            g.drawLine(0, getHeight(), 0, getHeight() + 30);
            g.drawLine(getWidth(), getHeight(), getWidth() + 30, getHeight());
            g.drawLine(getWidth(), getHeight(), getWidth(), getHeight() + 30);
        }
    }

    /**
     *
     * @param g Graphics
     */
    public void print(Graphics g) {
        // The flag is set around super.print so that the paintComponent call made during printing
        // uses the print look. finally resets it even if printing throws.
        printing = true;
        try {
            super.print(g);
        } finally {
            printing = false;
        }
    }

    public void screenChanged(Screen screen) {
        // Events from any screen other than the displayed one are ignored.
        if (screen == this.screen) {
            onPortsReset();
        }
    }

    public void screenNameChanged(Screen screen) {
        // A rename only notifies listeners; the children are not resynced.
        if (screen == this.screen) {
            for (Object o : listeners) {
                ((ScreenChangeListener) o).onChanged();
            }
        }
    }

    public void componentHidden(ComponentEvent componentEvent) {
    }

    public void componentMoved(ComponentEvent componentEvent) {
    }

    public void componentResized(ComponentEvent componentEvent) {
        // Each control child relayouts for the new size before a single repaint. The child count
        // is read once, so a child removed during the loop makes getComponent throw this
        // exception, which is ignored.
        try {
            Component c;
            for (int i = 0, count = getComponentCount(); i < count; i++) {
                if ((c = getComponent(i)) instanceof ControlComponent) {
                    ((ControlComponent) c).relayout();
                }
            }
            repaint();
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
    }

    public void componentShown(ComponentEvent componentEvent) {
    }
}
