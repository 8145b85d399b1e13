/*
 * Draws up to five tracked pens over the screen control components of a ScreenPanel and highlights
 * the controls under them. MIDI messages set each pen's type and point events move it. Both go
 * through indexOfRawIndex, which maps the event's raw index to one of five slots using indices
 * cached from TabletJNI. When a slot is selected, only that pen is updated and drawn; otherwise
 * all five are. Listeners are registered with the EventDispatcher when the panel is shown, and
 * mouse entry on any control is forwarded to PenMouseListener listeners.
 */
package com.selrimex.mt.pen;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.MidiInputListener;
import com.selrimex.mt.swing.listeners.PointListener;
import com.selrimex.mt.swing.listeners.UiListener;
import com.selrimex.mt.swing.screens.MutablePoint;
import com.selrimex.mt.swing.screens.Refreshable;
import com.selrimex.mt.swing.screens.ScreenControlComponent;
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

public class PenMappingPanel extends ScreenPanel implements UiListener, MidiInputListener, PointListener, MouseListener {

	/**
	 * Slot types; ANY marks a slot with no pen to draw or to test against controls.
	 */
	private volatile PenType[] penTypes = new PenType[5];
	private PenScreen[] penPoints = new PenScreen[5];
	private static final Color[] penColors = new Color[]{
		Color.yellow, Color.cyan, Color.blue, Color.red, Color.green,
		Color.gray, Color.magenta, Color.white
	};
	private int selectedIndex, selectedRawIndex;
	private int[] rawIndices = new int[5];
	private Dimension panelSize = new Dimension();
	private static final BasicStroke thinStroke = new BasicStroke(1.0f), thickStroke= new BasicStroke(3.0f);

	public PenMappingPanel() {
		this((byte) 0);
	}

	private PenMappingPanel(byte dummy) {
		super();
		initPens();
		// Because selectedIndex starts at 0, this counts as clearing a selection, so selectIndex
		// returns true and loads the raw indices.
		selectIndex(-1);
	}

	private void initPens() {
		for (int i = 0; i < penTypes.length; i++) penTypes[i] = PenType.ANY;
		for (int i = 0; i < penPoints.length; i++) {
			penPoints[i] = new PenScreen();
			penPoints[i].x = -1.0;
			penPoints[i].y = -1.0;
		}
		setBackground(Color.white);
		addComponentListener(this);
		// An opaque component must paint every pixel, which paint does by filling the background
		// first.
		setOpaque(true);  // mustn't forget this
	}

	@Override
	protected final ScreenControlComponent addControl(ScreenControl control, int penSelectionIndex) {
		ScreenControlComponent result;
		if ((result = super.addControl(control, penSelectionIndex)) != null) {
			result.addMouseListener(this);
		}
		return result;
	}

	private final int indexOfRawIndex(int ridx) {
		assert rawIndices.length == 5;
		// The selected slot's raw index is checked first, so it wins even if rawIndices holds
		// older values. An unmatched raw index gives -1, and callers then ignore the event.
		if (selectedRawIndex == ridx) {
			return selectedIndex;
		} else if (rawIndices[0] == ridx) {
			return 0;
		} else if (rawIndices[1] == ridx) {
			return 1;
		} else if (rawIndices[2] == ridx) {
			return 2;
		} else if (rawIndices[3] == ridx) {
			return 3;
		} else if (rawIndices[4] == ridx) {
			return 4;
		} else {
			return -1;
		}
	}

	private void drawPen(Graphics2D g2, int ofs) {
		if (penTypes[ofs] != PenType.ANY) {
			int px = MutablePoint.ceilScaled(
				penPoints[ofs].x, panelSize.width);
			int py = MutablePoint.ceilScaled(
				penPoints[ofs].y, panelSize.height);
			int w, h;
			boolean isEraser;
			// An eraser is an 11-pixel disc with a thick outline and a tip a 5-pixel disc; (w - 1)
			// / 2 centres the disc, e.g. an offset of 5 for the eraser. The fill and crosshair are
			// drawn with antialiasing off, and only the outline with it on.
			if (isEraser = penTypes[ofs] == PenType.ERASER) {
				w = h = 11;
			} else {
				w = h = 5;
			}
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
			g2.setColor(penColors[ofs]);
			g2.fillOval(px - (w - 1) / 2, py - (h - 1) / 2, w, h);
			g2.setColor(Color.black);
			g2.setStroke(thinStroke);
			g2.drawLine(px - 10, py, px + 10, py);
			g2.drawLine(px, py - 10, px, py + 10);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			if (isEraser) g2.setStroke(thickStroke);
			g2.drawOval(px - (w - 1) / 2, py - (h - 1) / 2, w, h);
		}
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, panelSize.width, panelSize.height);
		super.paint(g);
		Graphics2D g2 = (Graphics2D)g;
		Object oldHints = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		if (selectedIndex >= 0 && selectedIndex < 5) {
			drawPen(g2, selectedIndex);
		} else {
			for (int i = 0; i < 5; i++) {
				drawPen(g2, i);
			}
		}
		// Restores the antialiasing hint read before drawPen changed it, so later painting on this
		// Graphics is unaffected.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHints);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		getSize(panelSize);
		super.componentResized(e);
	}

	@Override
	public void componentShown(ComponentEvent e) {
		EventDispatcher.getInstance().addCounterListener(this);
		EventDispatcher.getInstance().addButtonListener(this);
		EventDispatcher.getInstance().addCursorListener(this);
	}

	// MidiInputListener
	@Override
	public final void onMessage(int ridx, PenType typ) {
		int ofs;
		if ((ofs = indexOfRawIndex(ridx)) >= 0 && (ofs == selectedIndex ||
			selectedIndex < 0)) {
			penTypes[ofs] = typ;
			repaint();
		}
	}

	@Override
	public final void onPortRemoved(int ridx) {
		int ofs;
		if ((ofs = indexOfRawIndex(ridx)) >= 0) {
			penTypes[ofs] = PenType.ANY;
			// (-2, -2) differs from the initial (-1, -1), so movePen always sees a change and
			// recomputes the highlights, even for a pen that never moved.
			movePen(ofs, -2.0, -2.0);
		}
	}

	private void movePen(int ofs, double x, double y) {
		PenScreen pt = penPoints[ofs];
		if (pt.x != x || pt.y != y) {
			pt.x = x;
			pt.y = y;
			for (int i = 0, n = getComponentCount(); i < n; i++) {
				Component c = getComponent(i);
				if (c instanceof ScreenControlComponent) {
					ScreenControlComponent scc = (ScreenControlComponent) c;
					boolean hasPen = scc.containsPoint(x, y);
					// Without a selection, a control also stays highlighted while any other pen
					// with a known type lies inside it.
					for (int j = 0; !hasPen && hasNoSelection() && j < penPoints.length; j++) {
						hasPen = j != ofs && penTypes[j] != PenType.ANY
							&& scc.containsPoint(penPoints[j].x, penPoints[j].y);
					}
					scc.setSelected(hasPen);
				}
			}
			repaint();
		}
	}

	// PointListener
	@Override
	public final void onPointMoved(int ridx, double x, double y) {
		int ofs;
		if ((ofs = indexOfRawIndex(ridx)) >= 0 && (ofs == selectedIndex ||
			selectedIndex < 0)) {
			// The vertical axis is flipped: an incoming y of 0.2 is stored as 0.8.
			movePen(ofs, x, 1 - y);
		}
	}

	// other
	private boolean hasNoSelection() {
		return selectedIndex < 0;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final boolean selectIndex(int curIndex) {
		boolean wasSelected = !hasNoSelection();
		// True only when a selection is being cleared, the one case in which all five raw indices
		// are reloaded.
		boolean result = wasSelected && curIndex < 0;
		selectedIndex = curIndex >= 0 ? curIndex : -1;
		if (selectedIndex >= 0) {
			selectedRawIndex = TabletJNI.getIndexFromMappedIndex(
				selectedIndex);
		} else {
			selectedRawIndex = -1;
		}
		if (result) {
			loadRawIndices();
		}
		return result;
	}

	private void loadRawIndices() {
		for (int i = 0; i < 5; i++) {
			rawIndices[i] = TabletJNI.getIndexFromMappedIndex(i);
		}
	}

	// UiListener
	@Override
	public final void onValueChanged(int arg) {
		onPortRemoved(arg);
	}

	@Override
	public final void onPressed() {
		// Passing the current index re-resolves the selected slot's raw index and never returns
		// true. With a selection the method returns here; without one it reloads all raw indices.
		if (selectIndex(selectedIndex) || !hasNoSelection()) {
			return;
		}
		loadRawIndices();
	}

	@Override
	public final void onReleased() {}

	// MouseListener
	@Override
	public void mouseEntered(MouseEvent e) {
		// listeners is inherited from ScreenPanel; only entries that implement PenMouseListener
		// are told of the mouse entering.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			Refreshable r = (Refreshable) i.next();
			if (r instanceof PenMouseListener) {
				((PenMouseListener) r).handleMouseEntered(e);
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
