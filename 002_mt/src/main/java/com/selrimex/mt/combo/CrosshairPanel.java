/*
 * Draws up to five pen markers over a screen panel's controls and highlights the controls under
 * each pen cursor. Pen route, pan and port events arrive through listeners that are registered
 * with the GUI event poller once the panel is shown. Each event's port is translated to a slot 0-4
 * by indexOfMapped, which then updates penStates or cursors and repaints. When an active index is
 * set, only that slot reacts and is drawn; with no active index (-1) all five do. Mapped port
 * numbers come from TabletJNI and are reloaded when the panel turns inactive or, while inactive,
 * on a ports reset.
 */
package com.selrimex.mt.combo;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.MidiRouteListener;
import com.selrimex.mt.swing.listeners.PanListener;
import com.selrimex.mt.swing.listeners.PortIndexListener;
import com.selrimex.mt.swing.screens.ControlComponent;
import com.selrimex.mt.swing.screens.ScreenChangeListener;
import com.selrimex.mt.swing.screens.ScreenMatcher;
import com.selrimex.mt.swing.screens.ScreenPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

/**
 * Screen panel that draws a crosshair marker per tablet pen and forwards
 * mouse-entered events to its tablet control listeners.
 */
public class CrosshairPanel extends ScreenPanel implements PortIndexListener, MidiRouteListener, PanListener, MouseListener {

    /**
     * Per-slot pen kind; PenType.ANY means no pen is routed to the slot, so drawMarker skips it
     * and setPosition ignores it for highlighting.
     */
    private volatile PenType[] penStates;
    /* Cursor positions */
    private CursorPosition[] cursors;
    
    /* Marker colors, indexed by tablet index */
    private static final Color[] palette = {
        Color.yellow,
        Color.cyan,
        Color.blue,
        Color.red,
        Color.green,
        Color.gray,
        Color.magenta,
        Color.white
    };

    /* The 0-based tablet index in the range of 0-4, or -1 if none is active */
    private int activeIndex;
    /* The index resolved from the active mapped index */
    private int activeMappedIndex;

    /* The mapped indexes */
    private int[] mappedIndexes;

    /* Track size of panel */
    private Dimension size;
    
    /**
     * The thin stroke draws the crosshair and a pen outline; the thick one outlines an eraser.
     */
    private static final BasicStroke thinStroke = new BasicStroke(1.0f);
    private static final BasicStroke thickStroke = new BasicStroke(3.0f); 
    
    /**
     * Delegates to the private constructor, which sets up the five slots and the inactive state.
     */
    public CrosshairPanel(byte b) {
        this();
    }
    
    private CrosshairPanel() {
        super();
        mappedIndexes = new int[5];
        penStates = new PenType[5];
        cursors = new CursorPosition[5];
        size = new Dimension();
        init();
        // activeIndex is still 0 here, so this call counts as a switch to inactive and loads
        // mappedIndexes from TabletJNI before any event is matched.
        setActiveIndex(-1);
    }
    
    private void init() {
    
        // Cursors start at (-1,-1) and every slot starts with no pen, so nothing is drawn until a
        // route event arrives.
        for(int i = 0; i < 5; i++) {
            penStates[i] = PenType.ANY;
            cursors[i] = new CursorPosition();
            cursors[i].x = -1.0;
            cursors[i].y = -1.0;
        }
        
        setBackground(Color.white);
        
        // Size tracking and poller registration happen in this class's componentResized and
        // componentShown.
        addComponentListener(this);
        
        setOpaque(true);
        
        assert (palette.length >= 5);
    }

    @Override
    protected final ControlComponent addComponent(ScreenControl control, int depth) {
        ControlComponent component = super.addComponent(control, depth);
        // Each child control reports mouse entry back to this panel, so mouseEntered can pass it
        // on to the tablet control listeners.
        if(null != component) {
            component.addMouseListener(this);
        }
        return component;
    }
    
    /**
     * Translates a mapped port number to a slot 0-4, or -1 when none matches. The active mapping
     * is tried first: with activeIndex 2 and activeMappedIndex 4, port 4 yields 2 even if another
     * slot also maps to 4. Otherwise the slots are scanned in order, so a duplicate mapping
     * resolves to the lowest slot.
     */
    private final int indexOfMapped(int index) {
        assert (mappedIndexes.length == 5);
        if(activeMappedIndex == index) {
            return activeIndex;
        } else if(mappedIndexes[0] == index) {
            return 0;
        } else if(mappedIndexes[1] == index) {
            return 1;
        } else if(mappedIndexes[2] == index) {
            return 2;
        } else if(mappedIndexes[3] == index) {
            return 3;
        } else if(mappedIndexes[4] == index) {
            return 4;
        } else {
            return -1;
        }
    }
    
    private void drawMarker(Graphics2D g, int index) {
        if(penStates[index] != PenType.ANY) {
            
            // Cursor coordinates are scaled to pixels using the panel size kept by
            // componentResized.
            int x = ScreenMatcher.scale(cursors[index].x, size.width);
            int y = ScreenMatcher.scale(cursors[index].y, size.height);
            boolean isEraser = (penStates[index] == PenType.ERASER);

            // An eraser gets the larger disc and a thick outline, a pen the smaller disc.
            int radius = (isEraser ? 11 : 5);
            
            // The fill and crosshair are drawn without antialiasing; only the outline below uses
            // it.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            
            // circle
            g.setColor(palette[index]);
            // (radius - 1) / 2 centres the disc: radius 5 gives offset 2, covering x-2 to x+2, and
            // radius 11 gives offset 5.
            g.fillOval(x - (radius - 1) / 2, y - (radius - 1) / 2, radius, radius);

            // crosshair
            g.setColor(Color.black);
            g.setStroke(thinStroke);
            // Each crosshair arm extends 10 pixels either side of the cursor.
            g.drawLine(x - 10, y, x + 10, y);
            g.drawLine(x, y - 10, x, y + 10);

            // edge
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The stroke stays as set after return, but each marker resets it to thin before its
            // crosshair.
            if(isEraser)
                g.setStroke(thickStroke);
            g.drawOval(x - (radius - 1) / 2, y - (radius - 1) / 2, radius, radius);
        }
    }
    
    @Override
    public void paint(Graphics g) {
        // Clears to the background before the children paint, using the tracked size rather than
        // querying the panel.
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        super.paint(g);
        Graphics2D g2d = (Graphics2D)g;
        Object oldAlias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // An active slot 0-4 draws only its marker; otherwise all five slots are tried and
        // drawMarker skips empty ones. Markers come after super.paint, so they sit above the
        // controls.
        if(activeIndex >= 0 && activeIndex < 5){
            drawMarker(g2d, activeIndex);
        } else {
            for(int i = 0; i < 5; i++){
                drawMarker(g2d, i);
            }
        }
        // Restores the antialias hint that drawMarker changes; the stroke is not restored.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAlias);
    }
    
    // ===== <ComponentListener> =====
    @Override
    public void componentResized(ComponentEvent ev) {
        // Copies the new size into the shared Dimension that paint and drawMarker read.
        getSize(size);
        super.componentResized(ev);
    }
    
    @Override
    public void componentShown(ComponentEvent ev) {
        /* start listening for midi */
        GuiEventPoller.getInstance().addMidiRouteListener(this);
        // Pan and port events also start flowing only after the panel is shown.
        GuiEventPoller.getInstance().addPortIndexListener(this);
        GuiEventPoller.getInstance().addPanListener(this);
    }
    // ===== </ComponentListener> =====
    
    // ===== <MidiRouteListener> =====
    
    public final void onMidiRoute(int port, PenType penType) {
        // A route change is applied only to the active slot, or to any matched slot when no slot
        // is active.
        int index = indexOfMapped(port);
        if(index >= 0 && (index == activeIndex || activeIndex < 0)) {
            penStates[index] = penType;
            repaint();
        }
    }
    
    public final void onMidiRouteRemoved(int port) {
        int index = indexOfMapped(port);
        if(index >= 0) {
            // Clearing the slot hides its marker, and moving its cursor to (-2,-2) makes
            // setPosition recompute highlights, unless the cursor is already there.
            penStates[index] = PenType.ANY;
            setPosition(index, -2, -2);
        }
    }
    
    private void setPosition(int index, double x, double y) {
        CursorPosition pt = cursors[index];
        // Nothing happens when the coordinates are unchanged, so repeated pan values cause no
        // repaint.
        if(pt.x != x || pt.y != y) {
            pt.x = x;
            pt.y = y;
            int count = getComponentCount();
            for(int i = 0; i < count; i++) {
                Component c = getComponent(i);
                if(c instanceof ControlComponent) {
                    ControlComponent cc = (ControlComponent)c;
                    // A control lights up if it holds this pen's new point. When no slot is
                    // active, it also lights up if any other routed pen's cursor lies inside it,
                    // so moving one pen does not unlight a control another pen still covers.
                    boolean isHighlight = cc.containsPoint(x, y);
                    for(int j = 0; !isHighlight && isInactive() && j < cursors.length; j++) {
                        isHighlight = j != index && penStates[j] != PenType.ANY
                            && cc.containsPoint(cursors[j].x, cursors[j].y);
                    }
                    cc.setHighlighted(isHighlight);
                }
            }
            repaint();
        }
    }
    
    // ===== </MidiRouteListener> =====
    
    // ===== <PanListener> =====
    
    public final void onPan(int port, double x, double y) {
        int index = indexOfMapped(port);
        if(index >= 0 && (index == activeIndex || activeIndex < 0)) {
           // The vertical axis is flipped before it is stored: a pan y of 0.25 is stored as 0.75.
           setPosition(index, x, (1.0 - y));
        }
    }
    
    // ===== </PanListener> =====
    
    // ===== <PortIndexListener> =====
    
    private boolean isInactive() {
        return (activeIndex < 0);
    }
    
    public final int getActiveIndex() {
        return activeIndex;
    }
    
    /**
     * Stores the active slot, with any negative value normalised to -1, and resolves its mapped
     * port through TabletJNI. Returns true only on a switch from active to inactive, which is also
     * the only case that reloads the mappings; e.g. 3 then -5 leaves activeIndex -1 and
     * activeMappedIndex -1, and returns true.
     */
    public final boolean setActiveIndex(int index) {

        boolean needsRefresh = (!isInactive() && index < 0);

        if(index < 0) {
            index = -1;
        }
        activeIndex = index;
        if(index >= 0) {
            /* Get the 0-based index */
            activeMappedIndex = TabletJNI.getIndexFromMappedIndex(index);
        } else {
            activeMappedIndex = -1;
        }

        /* Refresh the mappings if transitioned to inactive */
        if(needsRefresh) {
            refreshMappings();
        }
        return needsRefresh;
    }
    
    /**
     * Reloads the mapped port of each of the five slots from TabletJNI.
     */
    private void refreshMappings() {
        for(int i = 0; i < 5; i++) {
            mappedIndexes[i] = TabletJNI.getIndexFromMappedIndex(i);
        }
    }
    
    public final void onPortIndex(int port) {
        // A port index event is handled like a removed route for that port.
        onMidiRouteRemoved(port);
    }
    
    public final void onPortsReset() {
        /* Do not refresh mappings if we are active */
        if(!setActiveIndex(activeIndex) && isInactive()) {
            refreshMappings();
        }
    }
    
    public final void onPortsChanged() {
    }
    
    // ===== </PortIndexListener> =====
    
    // ===== <MouseListener> =====
    
    public void mouseClicked(MouseEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
    }

    public void mouseReleased(MouseEvent ev) {
    }
    
    public void mouseEntered(MouseEvent ev) {
        // Must forward this to the necessary component(s) on the panel
        for(Iterator i = listeners.iterator(); i.hasNext(); ) {
            // listeners is inherited from ScreenPanel; only entries that are TabletControlListener
            // receive the event, and the rest are skipped.
            ScreenChangeListener listener = (ScreenChangeListener) i.next();
            if(listener instanceof TabletControlListener) {
                TabletControlListener tcl = (TabletControlListener)listener;
                tcl.handlePenEntered(ev);
            }
        }
    }
    
    public void mouseExited(MouseEvent ev) {
    }
    
    // ===== </MouseListener> =======
}
