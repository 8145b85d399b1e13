/*
 * Shows a resizable selection frame over its parent container and turns mouse drags, arrow keys
 * and Escape into frame changes reported to a ScreenEditCallbacks listener. The frame is kept as
 * fractions (0 to 1) of the parent's size and turned into pixel bounds with a 2-pixel margin
 * whenever it or the parent changes size. A left press on the overlay or on one of its
 * ResizeHandle children records the start frame and the grabbed edge; each drag event then goes
 * through dragTo, which locks, snaps, clamps and enforces a minimum size before applying the
 * frame, and the release ends the drag. The press must come before drags and the release, because
 * fields such as handle, resizing, originalBounds, pointerLocation and modifiers carry state
 * between these callbacks. Modifier key presses and releases re-run the last drag, so a snapping
 * change takes effect without moving the mouse.
 */
package com.selrimex.mt.swing.screens.editor;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.screens.MutablePoint;
import com.selrimex.mt.swing.screens.ScreenBounds;

import java.awt.BasicStroke;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Registered as its own component, mouse, motion, key and focus listener, as the mouse listener of
 * each handle, and as the component listener of its parent, so all these events meet in the
 * methods below.
 */
public final class SelectionOverlay extends JComponent implements
	ComponentListener, FocusListener, KeyListener, MouseListener,
	MouseMotionListener {
    static final BasicStroke outlineStroke = new BasicStroke(2.0F);
    private boolean snapToGrid = true;
    /**
     * Grid spacing is 1/gridWidth of the parent width, so 40 gives 40 columns; dragTo and the
     * arrow keys snap to multiples of it. gridHeight works the same way vertically.
     */
    private double gridWidth = 40.0D;
    private double gridHeight = 25.0D;
    /**
     * One-shot flag that stops the next left release from counting as a click; every left release
     * clears it.
     */
    private boolean clickSuppressed;
    /**
     * Smallest frame side, in pixels, that dragTo allows while resizing.
     */
    private int minSize = 7;
    /**
     * True once the current drag has moved at least resizeThreshold pixels, or from the press
     * itself for a handle with snapping off; until then dragTo leaves the frame unchanged.
     */
    private boolean resizing = false;
    private int resizeThreshold = 3;
    private ScreenEditCallbacks listener;
    private Container parentContainer;
    /**
     * Cached parent size in pixels; while it is zero, toRelativeX/Y return 0 and applyFrame skips
     * setBounds.
     */
    private Dimension parentSize = new Dimension();
    /**
     * Direction of the drag in progress; NONE when idle, which is what isDragging tests.
     */
    private ResizeDirection handle;
    /**
     * Frame at the press; dragTo computes each new frame from it rather than from the previous
     * step, and Escape restores it.
     */
    private ScreenBounds originalBounds = new ScreenBounds();
    /**
     * Relative position of the grabbed edge or corner at the press; lock-to-start and the final
     * delta are measured from it.
     */
    private MutablePoint dragStart = new MutablePoint();
    /**
     * Distance from the pointer to the grabbed edge, subtracted from each pointer position so that
     * the edge itself follows the pointer.
     */
    private MutablePoint dragOffset = new MutablePoint();
    /**
     * Frame recorded when the toggle key is pressed while idle; arrow-key steps that would cross
     * its edges stop exactly on them.
     */
    private ScreenBounds anchorBounds = new ScreenBounds();
    /**
     * Indexed by ResizeDirection.index; the slots for NONE and CENTER stay null.
     */
    private ResizeHandle[] handles = new ResizeHandle[ResizeDirection.count];
    /**
     * Platform-dependent modifier mask that must be held for the arrow keys to act; toggleKeyCode
     * is the key whose press records anchorBounds.
     */
    private int snapModifier;
    private int toggleKeyCode;
    /**
     * Current frame as fractions of the parent size.
     */
    private ScreenBounds bounds;
    private Dimension size;
    private ScreenBounds scratchBounds;
    /**
     * Last pointer position and modifiers passed to dragTo, which refreshDrag replays.
     */
    private MutablePoint pointerLocation;
    private int modifiers;
    /**
     * Reused by every mouse event for its relative point; dragTo changes what it is given, so
     * callers copy it first when they still need the pointer.
     */
    private MutablePoint pointMapper;

    /**
     * Builds the handle children and the keyboard shortcuts; a null toolBar leaves the shortcuts
     * unbound.
     */
    public SelectionOverlay(final ScreenEditCallbacks callbacks, final EditorToolBar toolBar) {
	bounds = new ScreenBounds();
	handle = ResizeDirection.NONE;
	size = new Dimension();
	scratchBounds = new ScreenBounds();
	pointerLocation = new MutablePoint();
	modifiers = 0;
	pointMapper = new MutablePoint();
	listener = callbacks;
	setLayout(null);
	setOpaque(false);
	setCursor(ResizeDirection.CENTER.cursor);
	addComponentListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);
	addKeyListener(this);
	addFocusListener(this);
	setFocusable(true);
	final ResizeDirection[] directions;
	final int count = (directions = ResizeDirection.values()).length;

	// Each direction with a non-negative index gets a slot, but only edge and corner directions
	// get a handle, and each handle forwards its mouse events here.
	for (int index = 0; index < count; ++index) {
	    ResizeDirection direction;
	    if ((direction = directions[index]).index >= 0) {
		handles[direction.index] = direction != ResizeDirection.NONE
			&& direction != ResizeDirection.CENTER ? new ResizeHandle(
			direction) : null;
		if (handles[direction.index] != null) {
		    handles[direction.index].addMouseListener(this);
		    handles[direction.index].addMouseMotionListener(this);
		    add(handles[direction.index]);
		}
	    }
	}

	// Per-platform choice of the modifier that enables arrow-key nudging and of the key that
	// records anchorBounds.
	if (Constants.isMacOs()) {
	    snapModifier = 256;
	    toggleKeyCode = 157;
	} else {
	    snapModifier = 128;
	    toggleKeyCode = 17;
	}

	if (toolBar != null) {
	    final int menuMask = Constants.isMacOs() ? 4 : 2;
	    this.bindKey(KeyEvent.VK_D, menuMask, "duplicate",
		    toolBar.findAction(EditorTool.DUPLICATE));
	    this.bindKey(KeyEvent.VK_X, menuMask, "cut",
		    toolBar.findAction(EditorTool.CUT));
	    this.bindKey(KeyEvent.VK_C, menuMask, "copy",
		    toolBar.findAction(EditorTool.COPY));
	    this.bindKey(KeyEvent.VK_V, menuMask, "paste",
		    toolBar.findAction(EditorTool.PASTE));
	    if (Constants.isMacOs()) {
		this.bindKey(KeyEvent.VK_BACK_SPACE, 0, "delete",
			toolBar.findAction(EditorTool.DELETE));
	    } else {
		this.bindKey(KeyEvent.VK_DELETE, 0, "delete",
			toolBar.findAction(EditorTool.DELETE));
		// These extra keystrokes reuse action names bound just above, so they run the same toolbar
		// actions without a second ActionMap entry.
		this.getInputMap().put(
			KeyStroke.getKeyStroke(127, 1), "cut");
		this.getInputMap().put(
			KeyStroke.getKeyStroke(155, menuMask), "copy");
		this.getInputMap().put(
			KeyStroke.getKeyStroke(155, 1), "paste");
	    }
	}

    }

    /**
     * Maps the keystroke to the name in the focused input map, and the name to the action.
     */
    private void bindKey(final int key, final int modifierMask,
	    final String name, final Action action) {
	this.getInputMap().put(KeyStroke.getKeyStroke(key, modifierMask), name);
	this.getActionMap().put(name, action);
    }

    public final boolean isSnapToGrid() {
	return snapToGrid;
    }

    /**
     * Re-runs an active drag so the new setting applies at once; setGridSize does the same.
     */
    public final void setSnapToGrid(final boolean on) {
	snapToGrid = on;
	this.refreshDrag();
    }

    public final double getGridWidth() {
	return gridWidth;
    }

    public final double getGridHeight() {
	return gridHeight;
    }

    public final void setGridSize(final double width, final double height) {
	gridWidth = width;
	gridHeight = height;
	this.refreshDrag();
    }

    /**
     * Stores the relative frame, then sets pixel bounds 2 pixels larger on each side so the
     * outline and handles fit around the frame. For example, x 0.25 and width 0.5 in an 800-pixel
     * parent give x 198 and width 404.
     */
    private void applyFrame(final double x, final double y, final double width,
	    final double height) {
	bounds.setFrame(x, y, width, height);
	if (parentContainer == null) {
	    this.attachToParent();
	}

	if (parentSize.width != 0 && parentSize.height != 0) {
	    setBounds((int) (x * parentSize.width) - 2,
		    (int) (y * parentSize.height) - 2,
		    (int) (width * parentSize.width) + 4,
		    (int) (height * parentSize.height) + 4);
	}

    }

    public final void setFrame(final ScreenBounds r) {
	applyFrame(r.x, r.y, r.width, r.height);
    }

    /**
     * Moves the component listener to the current parent if the parent has changed, then caches
     * its size; componentResized on the parent later re-applies the frame.
     */
    private void attachToParent() {
	if (parentContainer != this.getParent()) {
	    if (parentContainer != null) {
		parentContainer.removeComponentListener(this);
	    }

	    parentContainer = this.getParent();
	    if (parentContainer != null) {
		parentContainer.addComponentListener(this);
	    }
	}

	if (parentContainer != null) {
	    parentContainer.getSize(parentSize);
	}

    }

    /**
     * Converts pixels to a fraction of the parent width, so 8 of 800 gives 0.01; it returns 0 when
     * the parent has no width.
     */
    private double toRelativeX(final int width) {
	if (parentContainer == null) {
	    this.attachToParent();
	}

	return parentSize.width == 0 ? 0.0D : width / (double) parentSize.width;
    }

    /**
     * Converts a fraction to pixels, rounding up unless the value is within 0.01 pixel below a
     * whole number: 0.01 of 800 gives 8 because 8.99 truncates, and 0.0101 gives 9.
     */
    private int toPixelWidth(final double width) {
	if (parentContainer == null) {
	    this.attachToParent();
	}

	return (int) ((width * parentSize.width) + 0.99D);
    }

    private double toRelativeY(final int height) {
	if (parentContainer == null) {
	    this.attachToParent();
	}

	return parentSize.height == 0 ? 0.0D : height / (double) parentSize.height;
    }

    private int toPixelHeight(final double height) {
	if (parentContainer == null) {
	    this.attachToParent();
	}

	return (int) ((height * parentSize.height) + 0.99D);
    }

    /**
     * Reports the old origin, the translation of the origin, and a scale for each side; an old
     * side of zero gives a scale of 0. For example, a width going from 0.1 to 0.2 reports a width
     * scale of 2.
     */
    private void notifyFrameChanged(final ScreenBounds oldFrame) {
	if (listener != null) {
	    listener.applyTransform(oldFrame.x, oldFrame.y,
		    bounds.x - oldFrame.x, bounds.y - oldFrame.y,
		    oldFrame.width != 0.0D ? bounds.width / oldFrame.width : 0.0D,
		    oldFrame.height != 0.0D ? bounds.height / oldFrame.height : 0.0D);
	}

    }

    @Override
    protected final void paintComponent(final Graphics g) {
	super.paintComponent(g);
    }

    /**
     * Passes a copy because dragTo first stores its argument into pointerLocation and then changes
     * it.
     */
    private void refreshDrag() {
	if (this.isDragging()) {
	    this.dragTo(new MutablePoint(pointerLocation), modifiers);
	}

    }

    private boolean isDragging() {
	return handle != ResizeDirection.NONE;
    }

    /**
     * Keyboard path: applies the frame only when a listener exists and the frame differs from the
     * current one, wrapping the change in endDrag and cancelDrag as a complete drag would.
     */
    private void updateFrame(final ScreenBounds r) {
	if (listener == null) {
	    return;
	}
	if (!r.equals(bounds)) {
	    final ScreenBounds previous = new ScreenBounds(bounds);
	    listener.endDrag();
	    this.setFrame(r);
	    this.notifyFrameChanged(previous);
	    listener.cancelDrag();
	}
    }

    private void dragTo(final MutablePoint newLoc, final int modifiers1) {
	// Stored before newLoc is changed, so that refreshDrag can replay the raw pointer.
	pointerLocation.setLocation(newLoc);
	modifiers = modifiers1;
	// From here on, newLoc is where the grabbed edge or corner would be.
	newLoc.subtract(dragOffset);
	// Without Alt the point sticks to the drag start when close to it;
	// Alt also inverts the snap-to-grid setting.
	final boolean lockToStart = (modifiers1 & 512) == 0;
	boolean snap = snapToGrid;
	if ((modifiers1 & 512) != 0) {
	    snap = !snap;
	}

	// 1000 means "not applicable", and the 999 checks below test for it; locking applies only
	// within 4 pixels of the start.
	double lockDistanceX = 1000.0D;
	double lockDistanceY = 1000.0D;
	if (lockToStart) {
	    lockDistanceX = Math.abs(newLoc.x - dragStart.x);
	    if (lockDistanceX > this.toRelativeX(4)) {
		lockDistanceX = 1000.0D;
	    }

	    lockDistanceY = Math.abs(newLoc.y - dragStart.y);
	    if (lockDistanceY > this.toRelativeY(4)) {
		lockDistanceY = 1000.0D;
	    }
	}

	double snapOffsetX = 1000.0D;
	double snapOffsetY = 1000.0D;
	// Offset to the nearest grid line: with gridWidth 40 and x 0.263, 10.52 rounds to 11, the line
	// is at 0.275 and the offset is -0.012.
	if (snap) {
	    snapOffsetX = newLoc.x - Math.round(newLoc.x * gridWidth)
		    / gridWidth;
	    snapOffsetY = newLoc.y - Math.round(newLoc.y * gridHeight)
		    / gridHeight;
	}

	// Locking wins over snapping only when the start is nearer than the grid line; for example,
	// 0.002 from the start but 0.01 from a line keeps the edge at the start.
	if (lockDistanceX < Math.abs(snapOffsetX) && lockDistanceX < 999.0D) {
	    newLoc.x = dragStart.x;
	} else if (Math.abs(snapOffsetX) < 999.0D) {
	    newLoc.x -= snapOffsetX;
	}

	if (lockDistanceY < Math.abs(snapOffsetY) && lockDistanceY < 999.0D) {
	    newLoc.y = dragStart.y;
	} else if (Math.abs(snapOffsetY) < 999.0D) {
	    newLoc.y -= snapOffsetY;
	}

	if (newLoc.x < 0.0D) {
	    newLoc.x = 0.0D;
	} else if (newLoc.x > 1.0D) {
	    newLoc.x = 1.0D;
	}

	if (newLoc.y < 0.0D) {
	    newLoc.y = 0.0D;
	} else if (newLoc.y > 1.0D) {
	    newLoc.y = 1.0D;
	}

	// From here on, newLoc is the change of the grabbed edge from its start position.
	newLoc.subtract(dragStart);
	if (!resizing) {
	    // the drag only starts once the pointer moved a few pixels
	    final int pixelX = Math.abs(this.toPixelWidth(newLoc.x));
	    final double deltaY = newLoc.y;
	    if (parentContainer == null) {
		this.attachToParent();
	    }

	    final int pixelY = Math.abs((int) (deltaY
		    * parentSize.height + 0.99D));
	    // With a threshold of 3, a move of 2 pixels in both axes returns without touching the
	    // frame; 3 pixels in either axis starts the drag, sets the handle cursor and calls endDrag
	    // once.
	    resizing = pixelX >= resizeThreshold
		    || pixelY >= resizeThreshold;
	    if (!resizing) {
		return;
	    }

	    if (listener != null) {
		setCursor(handle.cursor);
		if (this.getParent() != null) {
		    this.getParent().setCursor(handle.cursor);
		}
		listener.endDrag();
	    }
	}

	// Shift on the bottom-right handle keeps the aspect ratio
	if (handle == ResizeDirection.RIGHT_BOTTOM
		&& originalBounds.height != 0.0D
		&& originalBounds.width != 0.0D
		&& (modifiers1 & 64) != 0) {
	    // Fits the target size to the original height/width ratio while keeping the frame inside
	    // the parent, looping until no border limit applies. For example, original 0.2×0.1 at
	    // (0.5,0.5) with delta (0.1,0.2) gives a 0.3×0.3 target; the height-based width of 0.6
	    // passes the right border, so the width becomes 0.5 and the height 0.25, giving a delta of
	    // (0.3,0.15).
	    final double ratio = originalBounds.height / originalBounds.width;
	    boolean adjusted = false;
	    boolean useHeight = false;
	    double targetWidth = originalBounds.width + newLoc.x;
	    double targetHeight = originalBounds.height + newLoc.y;
	    final boolean flipX = targetWidth < 0.0D;
	    final boolean flipY = targetHeight < 0.0D;
	    if (flipX) {
		targetWidth = -targetWidth;
	    }

	    if (flipY) {
		targetHeight = -targetHeight;
	    }

	    double fittedWidth = targetWidth;
	    double fittedHeight = targetHeight;
	    while (true) {
		final double widthFromHeight = fittedHeight / ratio;
		final double heightFromWidth = fittedWidth * ratio;
		// On the first pass only, picks the side whose derived size makes the frame reach the
		// pointer; later passes keep the side that a border limit forced.
		if (!adjusted) {
		    useHeight = widthFromHeight > targetWidth;
		    if (useHeight && heightFromWidth > targetHeight) {
			useHeight = Math.abs(widthFromHeight - targetWidth) > Math
				.abs(heightFromWidth - targetHeight);
		    }
		}

		if (useHeight) {
		    fittedWidth = widthFromHeight;
		} else {
		    fittedHeight = heightFromWidth;
		}

		// Each border limit clamps one side and switches the other side to be derived from it,
		// then the loop runs again.
		if (!flipX && originalBounds.x + fittedWidth > 1.0D) {
		    fittedWidth = 1.0D - originalBounds.x;
		    useHeight = false;
		} else if (!flipY && originalBounds.y + fittedHeight > 1.0D) {
		    fittedHeight = 1.0D - originalBounds.y;
		    useHeight = true;
		} else if (flipX && originalBounds.x - fittedWidth < 0.0D) {
		    fittedWidth = originalBounds.x;
		    useHeight = false;
		} else {
		    if (!flipY || !(originalBounds.y - fittedHeight < 0.0D)) {
			if (flipX) {
			    fittedWidth = -fittedWidth;
			}

			if (flipY) {
			    fittedHeight = -fittedHeight;
			}

			// Converts the fitted size back into a delta from the original size.
			newLoc.x = fittedWidth - originalBounds.width;
			newLoc.y = fittedHeight - originalBounds.height;
			break;
		    }

		    fittedHeight = originalBounds.y;
		    useHeight = true;
		}
		adjusted = true;
	    }
	}

	// Starts from the current frame, so axes the handle does not touch keep their values.
	double newX = bounds.x;
	double newY = bounds.y;
	double newWidth = bounds.width;
	double newHeight = bounds.height;
	if (handle.isLeft()) {
	    // Until the left edge passes the right edge, it simply moves; past that point the frame
	    // flips, so x 0.2 and width 0.1 with delta 0.15 give x 0.3 and width 0.05. Widths below
	    // minSize pixels are raised to minSize.
	    if (newLoc.x <= originalBounds.width) {
		newX = originalBounds.x + newLoc.x;
		newWidth = originalBounds.getMaxX() - newX;
		if (this.toPixelWidth(newWidth) < minSize) {
		    newWidth = this.toRelativeX(minSize);
		    newX = originalBounds.getMaxX() - newWidth;
		}
		if (newX + newWidth > 1.0D) {
		    newX = 1.0D - newWidth;
		}
	    } else {
		newX = originalBounds.getMaxX();
		newWidth = newLoc.x - originalBounds.width;
		if (this.toPixelWidth(newWidth) < minSize) {
		    newWidth = this.toRelativeX(minSize);
		}
	    }
	} else if (handle.isRight()) {
	    // Mirror of the left case: past the left edge the frame flips to the left of the original
	    // x, and if minSize would cross 0 it stays at the original x instead.
	    if (newLoc.x >= -originalBounds.width) {
		newX = originalBounds.x;
		newWidth = originalBounds.width + newLoc.x;
		if (this.toPixelWidth(newWidth) < minSize) {
		    newWidth = this.toRelativeX(minSize);
		}
	    } else {
		newX = originalBounds.getMaxX() + newLoc.x;
		newWidth = originalBounds.x - newX;
		if (this.toPixelWidth(newWidth) < minSize) {
		    newX = originalBounds.x - this.toRelativeX(minSize);
		    if (newX < 0.0D) {
			newX = originalBounds.x;
			newWidth = this.toRelativeX(minSize);
		    } else {
			newWidth = originalBounds.x - newX;
		    }
		}

		if (newX + newWidth > 1.0D) {
		    newX = 1.0D - newWidth;
		}
	    }
	}

	// Vertical counterpart of the left and right cases.
	if (handle.isTop()) {
	    if (newLoc.y <= originalBounds.height) {
		newY = originalBounds.y + newLoc.y;
		newHeight = originalBounds.getMaxY() - newY;
		if (this.toPixelHeight(newHeight) < minSize) {
		    newHeight = this.toRelativeY(minSize);
		    newY = originalBounds.getMaxY() - newHeight;
		}
		if (newY + newHeight > 1.0D) {
		    newY = 1.0D - newHeight;
		}
	    } else {
		newY = originalBounds.getMaxY();
		newHeight = newLoc.y - originalBounds.height;
		if (this.toPixelHeight(newHeight) < minSize) {
		    newHeight = this.toRelativeY(minSize);
		}
	    }
	} else if (handle.isBottom()) {
	    if (newLoc.y >= -originalBounds.height) {
		newY = originalBounds.y;
		newHeight = originalBounds.height + newLoc.y;
		if (this.toPixelHeight(newHeight) < minSize) {
		    newHeight = this.toRelativeY(minSize);
		}
	    } else {
		newY = originalBounds.getMaxY() + newLoc.y;
		newHeight = originalBounds.y - newY;
		if (this.toPixelHeight(newHeight) < minSize) {
		    newY = originalBounds.y - this.toRelativeY(minSize);
		    if (newY < 0.0D) {
			newY = originalBounds.y;
			newHeight = this.toRelativeY(minSize);
		    } else {
			newHeight = originalBounds.y - newY;
		    }
		}

		if (newY + newHeight > 1.0D) {
		    newY = 1.0D - newHeight;
		}
	    }
	}

	// A move keeps the current size and only shifts the origin, pushing it back inside the parent.
	if (handle == ResizeDirection.CENTER) {
	    newX = originalBounds.x + newLoc.x;
	    newY = originalBounds.y + newLoc.y;
	    if (newX + newWidth > 1.0D) {
		newX = 1.0D - newWidth;
	    }

	    if (newY + newHeight > 1.0D) {
		newY = 1.0D - newHeight;
	    }

	    if (newX < 0.0D) {
		newX = 0.0D;
	    }

	    if (newY < 0.0D) {
		newY = 0.0D;
	    }
	}

	// Notifies with originalBounds as the old frame, so the listener gets the total change since
	// the press rather than the last step.
	if (newX != bounds.x || newY != bounds.y
		|| newWidth != bounds.width || newHeight != bounds.height) {
	    this.applyFrame(newX, newY, newWidth, newHeight);
	    this.notifyFrameChanged(originalBounds);
	}
    }

    /**
     * Stops the next left release from reporting a click through setTargetIndex.
     */
    public final void suppressClick() {
	clickSuppressed = true;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
    }

    @Override
    public final void mouseEntered(final MouseEvent e) {
    }

    @Override
    public final void mouseExited(final MouseEvent e) {
    }

    /**
     * A left press starts a drag: the point is converted from handle to overlay to parent pixels,
     * then to fractions; presses from any other source are ignored.
     */
    @Override
    public final void mousePressed(final MouseEvent e) {
	if (e.getButton() == MouseEvent.BUTTON1) {
	    if (!this.hasFocus() && this.isRequestFocusEnabled()) {
		this.requestFocus();
	    }

	    int x = e.getX();
	    int y = e.getY();
	    ResizeDirection direction = ResizeDirection.CENTER;
	    if (e.getSource() instanceof ResizeHandle) {
		final ResizeHandle source;
		direction = (source = (ResizeHandle) e.getSource()).getDirection();
		x += source.getX();
		y += source.getY();
	    } else if (e.getSource() != this) {
		return;
	    }

	    x += this.getX();
	    y += this.getY();
	    final int eventModifiers = e.getModifiersEx();
	    final MutablePoint point = this.pointMapper.set(
		    this.toRelativeX(x), this.toRelativeY(y));
	    originalBounds.setFrame(bounds);
	    handle = direction;
	    dragOffset.setLocation(0.0D, 0.0D);
	    dragStart.setLocation(point);
	    // For a handle, the grabbed edge becomes the start and the pointer's distance from it
	    // becomes the offset.
	    if (handle.isLeft()) {
		dragOffset.x = point.x - originalBounds.x;
		dragStart.x = originalBounds.x;
	    } else if (handle.isRight()) {
		dragOffset.x = point.x - originalBounds.getMaxX();
		dragStart.x = originalBounds.getMaxX();
	    }

	    if (handle.isTop()) {
		dragOffset.y = point.y - originalBounds.y;
		dragStart.y = originalBounds.y;
	    } else if (handle.isBottom()) {
		dragOffset.y = point.y - originalBounds.getMaxY();
		dragStart.y = originalBounds.getMaxY();
	    }

	    // moving the whole frame anchors on the nearest corner
	    if (handle == ResizeDirection.CENTER) {
		// For example, with x 0.2, width 0.2 and a click at 0.35, the click is past the middle at
		// 0.3, so the start is the right edge at 0.4 and the offset is -0.05.
		if (point.x < originalBounds.x + originalBounds.width / 2.0D) {
		    dragOffset.x = point.x - originalBounds.x;
		    dragStart.x = originalBounds.x;
		} else {
		    dragOffset.x = point.x - originalBounds.getMaxX();
		    dragStart.x = originalBounds.getMaxX();
		}

		if (point.y < originalBounds.y + originalBounds.height / 2.0D) {
		    dragOffset.y = point.y - originalBounds.y;
		    dragStart.y = originalBounds.y;
		} else {
		    dragOffset.y = point.y - originalBounds.getMaxY();
		    dragStart.y = originalBounds.getMaxY();
		}
	    }

	    // A handle skips the pixel threshold when snapping is off; a move, or a handle with
	    // snapping on, must first pass the threshold in dragTo.
	    resizing = direction != ResizeDirection.CENTER && !snapToGrid;

	    if (resizing) {
		setCursor(direction.cursor);
		if (getParent() != null) {
		    getParent().setCursor(direction.cursor);
		}

		if (listener != null) {
		    listener.endDrag();
		}
	    }

	    // Runs the first step immediately, which with snapping can already move the grabbed edge
	    // onto the grid.
	    this.dragTo(point, eventModifiers);
	}
    }

    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
	if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
	    int x = mouseEvent.getX();
	    int y = mouseEvent.getY();
	    if (mouseEvent.getSource() instanceof ResizeHandle) {
		final ResizeHandle source;
		x += (source = (ResizeHandle) mouseEvent.getSource())
			.getX();
		y += source.getY();
	    }

	    x += this.getX();
	    y += this.getY();
	    final int eventModifiers = mouseEvent.getModifiersEx();
	    final MutablePoint point = this.pointMapper.set(
		    this.toRelativeX(x), this.toRelativeY(y));
	    // A click is a center press that never passed the threshold and was not suppressed.
	    final boolean clicked = handle == ResizeDirection.CENTER
		    && !resizing && !clickSuppressed;
	    clickSuppressed = false;
	    if (handle != ResizeDirection.NONE) {
		// Copied before dragTo changes the shared point, so setTargetIndex receives the pointer
		// position.
		final MutablePoint clickPoint = new MutablePoint(point);
		this.dragTo(point, eventModifiers);
		// Captured before the reset: a drag that moved ends with cancelDrag, and one that did not
		// ends with beginDrag.
		final boolean moved = resizing;
		handle = ResizeDirection.NONE;
		resizing = false;
		setCursor(ResizeDirection.CENTER.cursor);
		if (getParent() != null) {
		    getParent().setCursor(Cursor.getDefaultCursor());
		}

		if (listener != null) {
		    if (moved) {
			listener.cancelDrag();
		    } else {
			listener.beginDrag();
		    }

		    if (clicked) {
			listener.setTargetIndex(clickPoint, eventModifiers);
		    }
		}

		repaint();
	    }
	} else if (SwingUtilities.isRightMouseButton(mouseEvent)
		&& !mouseEvent.isConsumed() && listener != null) {
	    mouseEvent.consume();
	    listener.placeComponent(this, mouseEvent.getX(),
		    mouseEvent.getY());
	}

    }

    @Override
    public final void mouseDragged(final MouseEvent mouseEvent) {
	// Drag events without a prior left press are ignored.
	if (!this.isDragging()) {
	    return;
	}
	int x = mouseEvent.getX();
	int y = mouseEvent.getY();
	if (mouseEvent.getSource() instanceof ResizeHandle) {
	    final ResizeHandle source;
	    x += (source = (ResizeHandle) mouseEvent.getSource())
		    .getX();
	    y += source.getY();
	}

	x += this.getX();
	y += this.getY();
	final int eventModifiers = mouseEvent.getModifiersEx();
	this.dragTo(this.pointMapper.set(this.toRelativeX(x),
		this.toRelativeY(y)), eventModifiers);
    }

    @Override
    public final void mouseMoved(final MouseEvent e) {
    }

    @Override
    public final void componentHidden(final ComponentEvent event) {
    }

    @Override
    public final void componentMoved(final ComponentEvent event) {
    }

    @Override
    public final void componentResized(final ComponentEvent event) {
	this.attachToParent();
	// When the overlay itself resizes, the handles are laid out with corners at 0 or size minus 7
	// and edge midpoints at half size minus 3; a width of 104 puts TOP at x 49 and RIGHT_TOP at
	// 97. A parent resize instead re-applies the relative frame so its pixels follow the parent.
	if (event.getSource() == this) {
	    this.getSize(size);
	    handles[ResizeDirection.LEFT_TOP.index]
		    .setLocation(0, 0);
	    handles[ResizeDirection.TOP.index].setLocation(
		    size.width / 2 - 3, 0);
	    handles[ResizeDirection.RIGHT_TOP.index]
		    .setLocation(size.width - 7, 0);
	    handles[ResizeDirection.RIGHT.index].setLocation(
		    size.width - 7, size.height / 2 - 3);
	    handles[ResizeDirection.RIGHT_BOTTOM.index]
		    .setLocation(size.width - 7,
			    size.height - 7);
	    handles[ResizeDirection.BOTTOM.index].setLocation(
		    size.width / 2 - 3, size.height - 7);
	    handles[ResizeDirection.LEFT_BOTTOM.index]
		    .setLocation(0, size.height - 7);
	    handles[ResizeDirection.LEFT.index].setLocation(0,
		    size.height / 2 - 3);
	} else {
	    this.setFrame(bounds);
	}

    }

    @Override
    public final void componentShown(final ComponentEvent event) {
	// Ensures the parent listener and the cached size are in place once the overlay is shown.
	this.attachToParent();
    }

    @Override
    public final void keyPressed(final KeyEvent event) {
	boolean forward;
	switch (event.getKeyCode()) {
	case KeyEvent.VK_SHIFT:
	case KeyEvent.VK_CONTROL:
	case KeyEvent.VK_ALT:
	case KeyEvent.VK_META:
	case KeyEvent.VK_ALT_GRAPH:
	    // Modifier keys refresh the stored mask and replay an active drag, so lock and snap follow
	    // the new keys.
	    modifiers = event.getModifiersEx();
	    if (this.isDragging()) {
		this.refreshDrag();
	    } else if (event.getKeyCode() == toggleKeyCode) {
		anchorBounds.setFrame(bounds);
	    }

	    // holding Alt temporarily inverts snapping
	    if (event.getKeyCode() == KeyEvent.VK_ALT && listener != null) {
		listener.setEditing(!snapToGrid);
	    }
	    return;
	case KeyEvent.VK_LEFT:
	case KeyEvent.VK_RIGHT: {
	    // Arrow keys use the mask stored from modifier key events and act only while the platform
	    // modifier is held; otherwise the event is left unconsumed.
	    if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
		// Shift moves the right edge
		if ((modifiers & snapModifier) != 0) {
		    forward = event.getKeyCode() == KeyEvent.VK_RIGHT;
		    boolean value = snapToGrid;
		    double offt;
		    double edge = bounds.x + bounds.width;
		    if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
			value = !value;
		    }
		    // With snapping, the edge steps to the next grid line going forward or the previous
		    // one going back: with gridWidth 40, an edge at 0.3 goes to 0.325 or 0.275. The 1e-5
		    // keeps an edge that sits on a line from staying put. Without snapping, each step is
		    // 0.0005 of the parent.
		    if (value) {
			offt = 1.0D / gridWidth;
			edge = (int) ((edge + (forward ? offt + 1.0E-5D : -1.0E-5D)) * gridWidth) * offt;
		    } else {
			edge += forward ? 5.0E-4D : -5.0E-4D;
		    }

		    // If the step would cross the anchor's right edge, the edge stops on it.
		    if ((forward && (anchorBounds.x + anchorBounds.width > bounds.x + bounds.width)
			    && (anchorBounds.x + anchorBounds.width < edge))
			|| (!forward && (anchorBounds.x + anchorBounds.width < bounds.x + bounds.width)
			    && (anchorBounds.x + anchorBounds.width > edge))) {
			edge = anchorBounds.x + anchorBounds.width;
		    }

		    // Keeps the right edge between the left edge and the parent border; a resulting width
		    // of zero skips the update.
		    if (edge < bounds.x) {
			edge = bounds.x;
		    } else if (edge > 1.0D) {
			edge = 1.0D;
		    }

		    scratchBounds.setRect(bounds);
		    scratchBounds.width = edge - scratchBounds.x;
		    if (scratchBounds.width > 0.0D) {
			this.updateFrame(scratchBounds);
		    }

		    event.consume();
		}

		return;
	    }

	    // Without Shift the whole frame moves by the same steps, stopping on the anchor's left
	    // edge and staying inside the parent.
	    if ((modifiers & snapModifier) != 0) {
		forward = event.getKeyCode() == KeyEvent.VK_RIGHT;
		boolean value = snapToGrid;
		if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
		    value = !value;
		}
		scratchBounds.setRect(bounds);
		if (value) {
		    final double offt = 1.0D / gridWidth;
		    final double shift = forward ? offt + 1.0E-5D : -1.0E-5D;
		    scratchBounds.x = (int) ((scratchBounds.x + shift) * gridWidth) * offt;
		} else {
		    scratchBounds.x += forward ? 5.0E-4D : -5.0E-4D;
		}

		if ((forward && (anchorBounds.x > bounds.x) && (anchorBounds.x < scratchBounds.x))
			|| (!forward && (anchorBounds.x < bounds.x) && (anchorBounds.x > scratchBounds.x))) {
		    scratchBounds.x = anchorBounds.x;
		}

		if (scratchBounds.x < 0.0D) {
		    scratchBounds.x = 0.0D;
		} else if ((scratchBounds.x + bounds.width) > 1.0D) {
		    scratchBounds.x = 1.0D - bounds.width;
		}

		this.updateFrame(scratchBounds);
		event.consume();
	    }

	    return;
	}
	case KeyEvent.VK_UP:
	case KeyEvent.VK_DOWN: {
	    // Vertical counterpart using gridHeight: Shift moves the bottom edge, otherwise the frame
	    // moves.
	    if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
		// Shift moves the bottom edge
		if ((modifiers & snapModifier) != 0) {
		    forward = event.getKeyCode() == KeyEvent.VK_DOWN;
		    boolean value = snapToGrid;
		    double offt;
		    double edge = bounds.y + bounds.height;
		    if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
			value = !value;
		    }
		    if (value) {
			offt = 1.0D / gridHeight;
			edge = (int) ((edge + (forward ? offt + 1.0E-5D : -1.0E-5D)) * gridHeight) * offt;
		    } else {
			edge += forward ? 5.0E-4D : -5.0E-4D;
		    }
		    if ((forward && (anchorBounds.y + anchorBounds.height > bounds.y + bounds.height)
				&& anchorBounds.y + anchorBounds.height < edge)
			|| (!forward && (anchorBounds.y + anchorBounds.height < bounds.y + bounds.height)
				&& (anchorBounds.y + anchorBounds.height > edge))) {
			edge = anchorBounds.y + anchorBounds.height;
		    }
		    if (edge < bounds.y) {
			edge = bounds.y;
		    } else if (edge > 1.0D) {
			edge = 1.0D;
		    }
		    scratchBounds.setRect(bounds);
		    scratchBounds.height = edge - scratchBounds.y;
		    if (scratchBounds.height > 0.0D) {
			this.updateFrame(scratchBounds);
		    }
		    event.consume();
		}

		return;
	    }

	    if ((modifiers & snapModifier) != 0) {
		forward = event.getKeyCode() == KeyEvent.VK_DOWN;
		boolean value = snapToGrid;
		if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
		    value = !value;
		}
		scratchBounds.setRect(bounds);
		if (value) {
		    final double offt = 1.0D / gridHeight;
		    final double shift = forward ? offt + 1.0E-5D : -1.0E-5D;
		    scratchBounds.y = (int) ((scratchBounds.y + shift) * gridHeight) * offt;
		} else {
		    scratchBounds.y += forward ? 5.0E-4D : -5.0E-4D;
		}

		if ((forward && (anchorBounds.y > bounds.y) && (anchorBounds.y < scratchBounds.y))
			|| (!forward && (anchorBounds.y < bounds.y) && (anchorBounds.y > scratchBounds.y))) {
		    scratchBounds.y = anchorBounds.y;
		}

		if (scratchBounds.y < 0.0D) {
		    scratchBounds.y = 0.0D;
		} else if (scratchBounds.y + bounds.height > 1.0D) {
		    scratchBounds.y = 1.0D - bounds.height;
		}

		this.updateFrame(scratchBounds);
		event.consume();
	    }

	    return;
	}
	default:
	    return;
	}
    }

    @Override
    public final void keyReleased(final KeyEvent event) {
	switch (event.getKeyCode()) {
		case KeyEvent.VK_CANCEL:
		case KeyEvent.VK_ESCAPE:
			// abort the current drag and restore the original frame
			if (this.isDragging()) {
			    handle = ResizeDirection.NONE;
			    setCursor(ResizeDirection.CENTER.cursor);
			    if (getParent() != null) {
				getParent().setCursor(Cursor.getDefaultCursor());
			    }
			    // Restoring and notifying with originalBounds as the old frame reports zero
			    // translation and a scale of 1 for nonzero sides, undoing what the drag had
			    // reported.
			    this.setFrame(originalBounds);
			    this.notifyFrameChanged(originalBounds);
			    resizing = false;
			    if (listener != null) {
				// Calls beginDrag, as a release without movement does.
				listener.beginDrag();
			    }
			    repaint();
			}
			// Escape is consumed even when no drag is active.
			event.consume();
			break;
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_CONTROL:
		case KeyEvent.VK_ALT:
		case KeyEvent.VK_META:
		case KeyEvent.VK_ALT_GRAPH:
			// Replays an active drag without the released modifier; an Alt release sets the
			// listener's editing state back to the plain snap setting.
			modifiers = event.getModifiersEx();
			if (this.isDragging()) {
			    this.refreshDrag();
			}
			if (event.getKeyCode() == KeyEvent.VK_ALT && listener != null) {
			    listener.setEditing(snapToGrid);
			    return;
			}
			break;
		default:
			break;
	}

    }

    @Override
    public final void keyTyped(final KeyEvent keyEvent) {
    }

    /**
     * Focus changes only trigger a repaint; the key listener and the input map need focus, which
     * mousePressed requests.
     */
    @Override
    public final void focusGained(final FocusEvent event) {
	this.repaint();
    }

    @Override
    public final void focusLost(final FocusEvent event) {
	this.repaint();
    }
}
