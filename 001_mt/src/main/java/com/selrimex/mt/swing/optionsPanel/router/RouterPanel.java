/*
 * Draws MIDI input aliases in a left column and output aliases in a right column, each as a
 * wrapped label beside an icon, with routes drawn as lines between icons. setAliases supplies the
 * alias lists and the route list. updateSize measures the wrapped labels for the preferred size,
 * while paint lays out each row and records icon positions that the hit tests, route lines and
 * mouse handlers then read. Dragging from an icon in one column to an icon in the other creates a
 * route through MIDI, and clicking a line selects it. Up, Down, Delete and Backspace move or
 * delete the selection, and selection, additions and removals are reported to registered
 * RouteListeners.
 */
package com.selrimex.mt.swing.optionsPanel.router;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.ScrollPaneAutoScroller;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class RouterPanel extends JComponent implements FocusListener,
		MouseListener, MouseMotionListener {

	/**
	 * Size of the plain router icon; every icon slot, hit box and line anchor is computed from it.
	 */
	private Dimension cellSize;
	private Image routerIcon, routerIconGlow;

	/**
	 * Either list may be null until setAliases runs; sizing and painting then skip that column.
	 */
	private List midiInAliases; //[MIDI.Alias]
	private List midiOutAliases; //[MIDI.Alias]

	/**
	 * Cached on first use by updateSize or paint; wrapLabel needs it set before it is called.
	 */
	private FontMetrics fontMetrics = null;

	/**
	 * Top-left corner of each icon as last painted, at the same index as its alias; cleared and
	 * refilled on every paint, so hit tests use the last painted layout.
	 */
	private List inputPoints; //[Point]
	private List outputPoints; //[Point]
	
	/**
	 * Holds the very list handed to setAliases, so addRoute and deleteSelectedRoute change the
	 * caller's list in place.
	 */
	List routes; //[MIDI.Route]
	List listeners = new ArrayList(1); //[RouteListener]

	/**
	 * Icon column x positions from the last paint; hitTestRoute only tests points between them.
	 */
	private int inputColumnX = 0;
	private int outputColumnX = 0;

	private ScrollPaneAutoScroller scrollHandler;

	/**
	 * False after invalidate, true once updateSize has measured the aliases; getPreferredSize and
	 * validate recompute only while it is false.
	 */
	private boolean layoutValid = false;

	private Color focusLineColor;
	private Color selectedLineColor;

	private int preferredWidth;
	private int preferredHeight;

	/**
	 * Each line is a 7 px stroke with a 1 px white stroke drawn 2 px above its centre.
	 */
	private static Stroke thickStroke = new BasicStroke(7);
	private static Stroke thinStroke = new BasicStroke(1);

	/**
	 * While dragging, the index on the pressed side stays fixed and the other follows the pointer;
	 * -1 means no icon is there.
	 */
	private int pressedInIndex;
	private int pressedOutIndex;
	private boolean dragging = false;
	/**
	 * Top-left of the pressed icon, taken from inputPoints or outputPoints.
	 */
	private Point dragStart;
	private Point dragPoint = new Point();
	private boolean dragFromInput = false;

	private static final Cursor handCursor = new Cursor(
			Cursor.HAND_CURSOR);
	private static final Cursor defaultCursor = new Cursor(
			Cursor.DEFAULT_CURSOR);

	/**
	 * Changed through setSelectedRoute so listeners hear of each change.
	 */
	MIDI.Route selectedRoute = null;

	/**
	 * Creates a new router panel
	 */
	public RouterPanel() {
		routerIcon = ImageLoader.loadImage("/icons/router_midi.png");
		routerIconGlow = ImageLoader.loadImage("/icons/router_midi_glow.png");

		// The cell takes the plain icon's dimensions; the glow icon is drawn into the same cell.
		cellSize = new Dimension(routerIcon.getWidth(null), routerIcon
				.getHeight(null));

		inputPoints = new ArrayList();
		outputPoints = new ArrayList();
		routes = new ArrayList();

		this.setOpaque(true);
		this.setFocusable(true);
		this.setRequestFocusEnabled(true);

		SwingUtils.applyUiBackground("RouterPanel.background", this);

		focusLineColor = UIManager
				.getColor("RouterPanel.backgroundFocused");

		// Without a theme colour the focused background equals the normal one.
		if (focusLineColor == null) {
			focusLineColor = getBackground();
		}

		selectedLineColor = UIManager
				.getColor("RouterPanel.lineColorSelected");

		if (selectedLineColor == null) {
			selectedLineColor = BomeTheme.greenMain;
		}

		// Forces the first validate or getPreferredSize to measure the labels.
		invalidate();

		addMouseListener(this);
		addMouseMotionListener(this);

		addFocusListener(this);

		// Bindings are WHEN_FOCUSED, so the keys act only while the panel has focus, which
		// mousePressed requests; Delete and Backspace share one action.
		InputMap inputMap = this.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = this.getActionMap();

		Action actionDeleteKey = new DeleteAction(this, "Delete");
		Action actionUpKey = new PreviousAction(this, "Previous");
		Action actionDownKey = new NextAction(this, "Next");

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
				"Delete");

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Previous");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Next");

		actionMap.put("Delete", actionDeleteKey);
		actionMap.put("Previous", actionUpKey);
		actionMap.put("Next", actionDownKey);
	}

	//
	// Public API
	//

	@Override
	public final void invalidate() {
		// Clearing the flag makes the next validate or getPreferredSize call updateSize.
		layoutValid = false;
		super.invalidate();
	}

	@Override
	public final void validate() {
		if (!layoutValid) {
			updateSize();
		}

		super.validate();
	}

	private void updateSize() {
		// Font metrics need a Graphics; before the component is displayable getGraphics gives null
		// and the method returns with layoutValid still false, so a later call retries.
		if (fontMetrics == null) {
			Graphics graphics;

			if ((graphics = getGraphics()) == null) {
				return;
			}

			fontMetrics = graphics.getFontMetrics(getFont());
		}

		int leftWidth;

		// With a 32 px icon the width is 2 * (100 + 32 + 10) = 284.
		leftWidth = 2 * (100 + cellSize.width + 10);

		preferredWidth = leftWidth;

		int inputHeight = 5;

		if (midiInAliases != null) {
			int i, n;

			n = midiInAliases.size();

			for (i = 0; i < n; i++) {
				int labelHeight;
				
				labelHeight = fontMetrics.getHeight()
						* wrapLabel(((MIDI.Alias) midiInAliases.get(i))
								.getAliasName()).size();

				// Each row takes the larger of label height and icon height, plus 5 px. With a 32
				// px icon and a 15 px font, a one-line label adds 17 then 20, i.e. 37, and two
				// such rows give 5 + 74 + 5 = 84.
				if (labelHeight <= cellSize.height) {
					inputHeight += (cellSize.height - labelHeight);
				}

				inputHeight += (labelHeight + 5);
			}
		}

		inputHeight += 5;

		int outputHeight = 5;

		if (midiOutAliases != null) {
			int i, n;

			n = midiOutAliases.size();

			for (i = 0; i < n; i++) {
				int labelHeight;

				labelHeight = fontMetrics.getHeight()
						* wrapLabel(((MIDI.Alias) midiOutAliases.get(i))
								.getAliasName()).size();

				if (labelHeight <= cellSize.height) {
					outputHeight += (cellSize.height - labelHeight);
				}

				outputHeight += (labelHeight + 5);
			}
		}

		outputHeight += 5;

		// The taller column sets the height.
		if (inputHeight > outputHeight) {
			preferredHeight = inputHeight;
		} else {
			preferredHeight = outputHeight;
		}

		layoutValid = true;
	}

	@Override
	public final Dimension getPreferredSize() {
		
		if (!layoutValid) {
			updateSize();
		}

		return new Dimension(preferredWidth, preferredHeight);
	}

	@Override
	public final Dimension getMinimumSize() {
		// Minimum equals preferred, so layouts that honour the minimum keep every row visible.
		return getPreferredSize();
	}

	public final synchronized void setAliases(List midiInAliases,
			List midiOutAliases, List routes) {
		
		// All three references are replaced, not copied; invalidate, revalidateAncestor and
		// repaint then make the new lists show.
		this.midiInAliases = midiInAliases;
		this.midiOutAliases = midiOutAliases;

		this.routes = routes;

		this.invalidate();
		SwingUtils.revalidateAncestor(this, 5);
		this.repaint();
	}

	@Override
	public final void paint(Graphics rawGraphics) {
		Graphics2D g = (Graphics2D) rawGraphics;

		// The background colour shows focus, which is why both focus handlers repaint.
		if (isFocusOwner()) {
			g.setColor(focusLineColor);
		} else {
			g.setColor(getBackground());
		}

		g.fillRect(0, 0, getWidth(), getHeight());

		// Device aliases are drawn plain, other aliases italic.
		final Font regular = getFont().deriveFont(Font.PLAIN);
		final Font italic = regular.deriveFont(Font.ITALIC);

		if (fontMetrics == null) {
			fontMetrics = g.getFontMetrics(regular);
		}

		// Both antialiasing hints are saved and restored at the end so the change does not carry
		// into later painting with this Graphics.
		Object oldAntiAliasHint = g
				.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		Object oldAntiAliasText = g
				.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Points are rebuilt in alias order on each paint, keeping inputPoints.get(i) paired with
		// midiInAliases.get(i) for hit tests and route lines.
		inputPoints.clear();
		outputPoints.clear();

		g.setColor(getForeground());

		if (midiInAliases != null) {
			int i, n, textTopY;

			n = midiInAliases.size();
			textTopY = 5;

			for (i = 0; i < n; i++) {
				MIDI.Alias alias;
				int labelHeight, stringHeight, textBottomY, currentLine, iconTopY;
				ArrayList label;

				alias = (MIDI.Alias) midiInAliases.get(i);
				label = wrapLabel(alias.getAliasName());

				labelHeight = fontMetrics.getHeight() * label.size();
				stringHeight = fontMetrics.getHeight();

				g.setFont(alias.isDeviceAlias() ? regular : italic);

				// When the text is taller, lines start at the row top, the icon is centred on the
				// text and the next row starts 5 px below it; otherwise the text block is centred
				// in the icon height. drawString takes a baseline, so line k sits at top + height
				// * (k + 1).
				if (labelHeight > cellSize.height) {
					// if fixed-size icon is smaller than text -> icon is
					// centered over text block

					for (currentLine = 0; currentLine < label.size(); currentLine++) {
						g.drawString((String) label.get(currentLine), 5,
								textTopY + stringHeight * (currentLine + 1));
					}

					textBottomY = textTopY + labelHeight;

					iconTopY = textTopY + labelHeight / 2 - cellSize.height
							/ 2;

					textTopY = textBottomY + 5;
				} else {
					// if fixed-size icon is larger than text -> text is
					// centered over icon

					textBottomY = textTopY + (cellSize.height - labelHeight)
							/ 2;

					// Example with a 32 px icon, a 15 px one-line label and row top 5: text starts
					// at 5 + 8 = 13, the icon top is 13 + 7 - 16 = 4 (9 after the 5 px shift
					// below) and the next row starts at 13 + 8 + 15 + 5 = 41.
					iconTopY = textBottomY + labelHeight / 2 - cellSize.height
							/ 2;

					for (currentLine = 0; currentLine < label.size(); currentLine++) {
						g.drawString((String) label.get(currentLine), 5,
								textBottomY + stringHeight * (currentLine + 1));
					}

					textTopY = textBottomY + (cellSize.height - labelHeight)
							/ 2;

					textTopY += labelHeight + 5;
				}

				iconTopY += 5;

				// Input icons sit at x = 100, right of the text that starts at x = 5.
				inputColumnX = 100;
				inputPoints.add(new Point(inputColumnX, iconTopY));

				// While dragging, the pressed or hovered icon glows; otherwise both endpoints of
				// the selected route glow.
				boolean selectedEndpoint = (dragging && pressedInIndex == i)
						|| (!dragging && selectedRoute != null && alias
								.equals(((MIDI.Route) selectedRoute)
										.getInput()));

				g.drawImage(selectedEndpoint ? routerIconGlow : routerIcon,
						inputColumnX, iconTopY, null);
			}
		}

		if (midiOutAliases != null) {
			int i, n, textTopY;

			n = midiOutAliases.size();
			textTopY = 5;

			// text column at a fixed offset from the right edge
			int textRightX = getSize().width - 5 - 90;

			for (i = 0; i < n; i++) {
				MIDI.Alias alias;
				int labelHeight, stringHeight, textBottomY, currentLine, iconTopY;
				ArrayList label;

				alias = (MIDI.Alias) midiOutAliases.get(i);

				label = wrapLabel(alias.getAliasName());

				labelHeight = fontMetrics.getHeight() * label.size();
				stringHeight = fontMetrics.getHeight();

				g.setFont(alias.isDeviceAlias() ? regular : italic);

				if (labelHeight > cellSize.height) {
					// if text block is higher than icon: icon is centered
					// over text block

					for (currentLine = 0; currentLine < label.size(); currentLine++) {
						g.drawString((String) label.get(currentLine),
								textRightX, textTopY + stringHeight
										* (currentLine + 1));
					}

					textBottomY = textTopY + labelHeight;

					iconTopY = textTopY + labelHeight / 2 - cellSize.height
							/ 2;

					textTopY = textBottomY + 5;
				} else {
					// if icon is higher than text block: text is centered
					// over icon

					textBottomY = textTopY + (cellSize.height - labelHeight)
							/ 2;

					iconTopY = textBottomY + labelHeight / 2 - cellSize.height
							/ 2;

					for (currentLine = 0; currentLine < label.size(); currentLine++) {
						g.drawString((String) label.get(currentLine),
								textRightX, textBottomY + stringHeight
										* (currentLine + 1));
					}

					textTopY = textBottomY + (cellSize.height - labelHeight)
							/ 2;

					textTopY += labelHeight + 5;
				}

				iconTopY += 5;

				// The output icon sits 5 px left of the text; with a 400 px wide panel and a 32 px
				// icon, text starts at 305 and the icon at 268.
				outputColumnX = textRightX - cellSize.width - 5;
				outputPoints.add(new Point(outputColumnX, iconTopY));

				boolean selectedEndpoint = (dragging && pressedOutIndex == i)
						|| (!dragging && selectedRoute != null && alias
								.equals(((MIDI.Route) selectedRoute)
										.getOutput()));

				g.drawImage(selectedEndpoint ? routerIconGlow : routerIcon,
						outputColumnX, iconTopY, null);
			}
		}

		// DRAW ROUTES
		{
			MIDI.Route route;

			// One RouteLine is reused for every route; computeRouteLine returns null, and the
			// route is skipped, when either alias is not in the current lists.
			RouteLine rd = null;

			for (Iterator i = routes.iterator(); i.hasNext();) {
				route = (MIDI.Route) i.next();

				if ((rd = computeRouteLine(rd, route.getInput(), route
						.getOutput())) != null) {
					g.setStroke(thickStroke);

					// The selected colour is held back during a drag so only the drag line is
					// highlighted.
					if (route.equals(selectedRoute) && !dragging) {
						g.setColor(selectedLineColor);
					} else {
						g.setColor(BomeTheme.black);
					}

					g.drawLine(rd.startX, rd.startY, rd.endX, rd.endY);

					g.setColor(BomeTheme.white);
					g.setStroke(thinStroke);

					g.drawLine(rd.startX, rd.startY - 3 + 1, rd.endX,
							rd.endY - 3 + 1);
				}
			}

			// DRAW DRAG LINE

			if (dragStart != null && dragging) {
				int startX;
				int startY;

				// The drag line starts at the pressed icon's inner edge, the right edge for an
				// input and the left edge for an output, at half the icon height.
				startX = dragStart.x;

				if (dragFromInput) {
					startX = (int) (startX + cellSize.getWidth());
				}

				startY = (int) (dragStart.y + cellSize.getHeight() / 2f);

				g.setStroke(thickStroke);
				g.setColor(selectedLineColor);
				g.drawLine(startX, startY, dragPoint.x, dragPoint.y);

				g.setColor(BomeTheme.white);
				g.setStroke(thinStroke);

				g
						.drawLine(startX, startY - 3 + 1, dragPoint.x,
								dragPoint.y - 3 + 1);
			}
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAliasHint);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				oldAntiAliasText);
	}

	private RouteLine computeRouteLine(RouteLine buffer, MIDI.Alias in,
			MIDI.Alias out) {
		
		// Lookup uses equals on the aliases and then reads the painted point at the same index, so
		// the result follows the last paint's layout.
		int inIndex = midiInAliases.indexOf(in);
		int outIndex = midiOutAliases.indexOf(out);

		if (inIndex < 0 || outIndex < 0) {
			return null;
		}

		if (buffer == null) {
			buffer = new RouteLine();
		}

		Point inPoint = (Point) inputPoints.get(inIndex);
		Point outPoint = (Point) outputPoints.get(outIndex);

		int sx, sy, ex, ey;

		// is output device actually left of input device?
		if (outPoint.x < inPoint.x) {
			// In this case the line joins the input icon's left edge to the output icon's right
			// edge.
			sx = inPoint.x;
			sy = (int) (inPoint.y + cellSize.getHeight() / 2f);

			ex = (int) (outPoint.x + cellSize.getWidth());
			ey = (int) (outPoint.y + cellSize.getHeight() / 2f);
		} else {
			// Normal case: from the input icon's right edge to the output icon's left edge, both
			// at mid height.
			sx = (int) (inPoint.x + cellSize.getWidth());
			sy = (int) (inPoint.y + cellSize.getHeight() / 2f);

			ex = outPoint.x;
			ey = (int) (outPoint.y + cellSize.getHeight() / 2f);
		}

		buffer.startX = sx;
		buffer.startY = sy;
		buffer.endX = ex;
		buffer.endY = ey;

		return buffer;
	}

	private ArrayList wrapLabel(String result) {
		// Labels up to 90 px wide stay on one line. Longer ones are split greedily: the longest
		// prefix that fits is cut back to just after its last space if it has one, trimmed and
		// added, and the rest is processed again until it fits. Example: if only 'Alpha Beta Ga'
		// of 'Alpha Beta Gamma' fits, the lines are 'Alpha Beta' and 'Gamma'. A prefix without
		// spaces is cut mid-word.
		int labelWidth = fontMetrics.stringWidth(result);

		ArrayList currentLabel = new ArrayList();

		if (labelWidth > 90) {
			boolean done = false;

			while (!done) {
				check: for (int j = result.length() - 1; j >= 0; j--) {
					String aux = result.substring(0, j);

					if (fontMetrics.stringWidth(aux) <= 90) {
						int index = aux.lastIndexOf(" ");

						if (!(aux.endsWith(" ")) && index != -1) {
							if (aux.length() > index + 1) {
								aux = aux.substring(0, index + 1);
							} else {
								aux = aux.substring(0, index);
							}
						}

						result = result.substring(aux.length(), result
								.length());

						currentLabel.add(aux.trim());
						break check;
					}
				}
				if (fontMetrics.stringWidth(result) <= 90) {
					currentLabel.add(result);
					done = true;
				}
			}
		} else {
			currentLabel.add(result);
		}

		int currentLabelLength = currentLabel.size();

		// limit to three lines
		if (currentLabelLength > 3) {
			// Lines past the third are dropped, not merged.
			for (int k = currentLabelLength - 1; k > 2; k--) {
				currentLabel.remove(k);
			}

			currentLabelLength = currentLabel.size();
		}
		
		// A last line of one or two characters pulls down the last word of the line above, when
		// that line has a space after position 3: ['Port A', 'B'] becomes ['Port', 'A B'].
		if (currentLabelLength > 1) {
			String temp = (String) currentLabel.get(currentLabelLength - 1);
			String temp2 = (String) currentLabel.get(currentLabelLength - 2);

			if (temp.length() <= 2 && (temp2.lastIndexOf(' ') > 3)) {
				// this may need to be reworked to handle multiple words at end
				// of third line - needs testing
				String last = temp2.substring(temp2.lastIndexOf(' ') + 1);

				currentLabel.set(currentLabelLength - 1, last + " " + temp);
				currentLabel.set(currentLabelLength - 2, temp2.substring(0, temp2
						.lastIndexOf(' ')));
			}
		}

		return currentLabel;
	}

	private void setSelectedRoute(MIDI.Route route) {
		// Compared by reference, so selecting the current route again fires nothing; listeners
		// learn only whether any route is selected.
		if (route != selectedRoute) {
			selectedRoute = route;

			for (Iterator i = listeners.iterator(); i.hasNext();) {
				((RouteListener) i.next()).onSelectionChanged(
								selectedRoute != null);
			}

			repaint();
		}
	}

	protected final void selectNextRoute() {
		if (routes.size() > 0) {
			// With no selection indexOf gives -1, so Next picks the first route; past the end it
			// wraps, e.g. with three routes index 2 goes to 0.
			int index = routes.indexOf(selectedRoute) + 1;
	
			if (index >= routes.size()) {
				index = 0;
			}

			setSelectedRoute((MIDI.Route) routes.get(index));
		}
	}

	protected final void selectPreviousRoute() {
		if (routes.size() > 0) {
			// With no selection the index is -2, which wraps to the last route, as does stepping
			// back from index 0.
			int index = routes.indexOf(selectedRoute) - 1;
	
			if (index < 0) {
				index = routes.size() - 1;
			}

			setSelectedRoute((MIDI.Route) routes.get(index));
		}
	}

	private void addRoute(int midiInIndex, int midiOutIndex) {
		// An index is -1 when the release was not over an icon of the other column, so nothing is
		// created.
		if (midiInIndex < 0 || midiOutIndex < 0) {
			return;
		}

		MIDI.Alias az = (MIDI.Alias) midiInAliases.get(midiInIndex);
		MIDI.Alias bz = (MIDI.Alias) midiOutAliases.get(midiOutIndex);

		for (Iterator i = routes.iterator(); i.hasNext();) {
			MIDI.Route r = (MIDI.Route) i.next();

			// Duplicates are found by alias equality (handle and direction). An existing pair is
			// not added again or selected.
			if (r.getInput().equals(az) && r.getOutput().equals(bz)) {
				// route already exists
				return;
			}
		}

		// The route is created through MIDI before it is added here; listeners hear of the
		// addition before the new route is selected.
		MIDI.Route route = MIDI.createRoute(az, bz);
		routes.add(route);

		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((RouteListener) i.next()).onRouteAdded();
		}

		setSelectedRoute(route);
	}

	public final void requestDeleteSelectedRoute() {
		// Without a selection no dialog is shown; otherwise the confirmation runs later from the
		// event queue through DeleteRouteTask.
		if (selectedRoute == null) {
			return;
		}
		SwingUtilities.invokeLater(new DeleteRouteTask(this));
	}

	/**
	 * Deletes the selected route and selects a neighbouring one. Returns false
	 * if nothing was deleted.
	 */
	boolean deleteSelectedRoute() {
		// Local state changes only when the route's delete returns true; the index is read before
		// removal.
		if (selectedRoute != null && selectedRoute.delete()) {
			int index = routes.indexOf(selectedRoute);

			// do internal delete
			routes.remove(selectedRoute);

			for (Iterator i = listeners.iterator(); i.hasNext();) {
				((RouteListener) i.next()).onRouteRemoved();
			}

			MIDI.Route nextRoute = null;

			// The same index now holds the following route, and deleting the last route falls back
			// to the new last. With [A, B, C], deleting C selects B and deleting A selects B; an
			// empty list clears the selection.
			if (routes.size() > 0) {
				if (index >= routes.size()) {
					index = routes.size() - 1;
				} else if (index < 0) {
					index = 0;
				}

				nextRoute = (MIDI.Route) routes.get(index);
			}

			setSelectedRoute(nextRoute);
			return true;
		}

		return false;
	}

	private ScrollPaneAutoScroller getScrollHandler() {
		// The nearest JScrollPane ancestor is found once and cached; with none, the result stays
		// null and the search repeats on each call.
		if (scrollHandler == null) {
			Container parent = this.getParent();

			do {
				if (parent instanceof JScrollPane) {
					scrollHandler = new ScrollPaneAutoScroller(
							(JScrollPane) parent, this);
					break;
				}
			} while ((parent = parent.getParent()) != null);
		}

		return scrollHandler;
	}

	private void setCursorOnPanel(Cursor cursor) {
		// The cursor goes on the nearest JPanel ancestor, or on this component when there is none.
		Container c = this;
		Container parent = this.getParent();

		do {
			if (parent instanceof JPanel) {
				c = parent;
				break;
			}
		} while ((parent = parent.getParent()) != null);

		c.setCursor(cursor);
	}

	/**
	 * Returns index of route that intersects point p. If no route can be found,
	 * returns -1
	 */
	private int hitTestRoute(Point p) {
		// Routes are scanned from last to first, so the one painted on top wins. Only points
		// between the input icons' right edge and the output column are tested.
		MIDI.Alias in, out;
		RouteLine l = null;

		// cursor in between input and output gems?
		// if not -> no route hit
		// if yes, check the rest

		for (int j = routes.size() - 1; j >= 0; j--) {
			MIDI.Route r = (MIDI.Route) routes.get(j);

			in = r.getInput();
			out = r.getOutput();

			boolean hit = false;

			if (p.x - cellSize.width >= inputColumnX
					&& p.x <= outputColumnX) {
				l = computeRouteLine(null, in, out);

				if (l == null) {
					continue;
				}

				// first, we compute y pos of line for x position of mouse
				// pointer

				// slope
				double m = (double) (l.startY - l.endY)
						/ (l.startX - l.endX);
				// The line's y at the pointer's x comes from y = m x + b and is compared
				// vertically. Example: a line from (132,25) to (268,65) has m of about 0.294,
				// giving y of about 45 at x = 200; a pointer at y = 50 is 5 px away, within the 7
				// px limit, so it hits.
				double b = l.startY - m * l.startX;
				double ym = m * p.x + b;

				double dist = p.y - ym;

				if (dist < 0) {
					dist = -dist;
				}

				if (dist <= 7) {
					hit = true;
				}
			}

			if (hit) {
				return j;
			}
		}

		return -1;
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		int index;

		// The hand cursor marks a line that a click would select.
		if ((index = hitTestRoute(e.getPoint())) >= 0) {
			setCursorOnPanel(handCursor);
		} else {
			setCursorOnPanel(defaultCursor);
		}
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		// Only the left button starts drags or selects.
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		// Focus is needed for the WHEN_FOCUSED key bindings and for the focused background.
		requestFocusInWindow();

		Point p = e.getPoint();

		Constants.logDebug(getClass(), "mousePressed x=" + p.x + " y="
				+ p.y);

		// Both columns are tested and an input hit wins. Pressing empty space leaves the selection
		// unchanged.
		pressedInIndex = findInputIndex(p);
		pressedOutIndex = findOutputIndex(p);
		dragging = false;

		if (pressedInIndex >= 0) {
			Constants.logDebug(getClass(), "mousePressed midiInIndex: "
					+ pressedInIndex);
			dragging = true;
			dragFromInput = true;

			dragStart = (Point) inputPoints.get(pressedInIndex);
		} else if (pressedOutIndex >= 0) {
			Constants.logDebug(getClass(), "mousePressed midiOutIndex: "
					+ pressedOutIndex);
			dragging = true;
			dragFromInput = false;

			dragStart = (Point) outputPoints.get(pressedOutIndex);
		} else {
			// no points pressed, check for routes instead
			int index;

			if ((index = hitTestRoute(p)) >= 0) {
				// hit route, select it
				setSelectedRoute((MIDI.Route) routes.get(index));
			}
		}

		// Calling mouseDragged now sets dragPoint and the opposite index, so the first repaint
		// already shows the drag line.
		if (dragging) {
			mouseDragged(e);
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!dragging || dragStart == null) {
			return;
		}

		dragPoint = e.getPoint();

		// Only the opposite column is tracked; the pressed endpoint's index stays as set on press.
		if (dragFromInput) {
			pressedOutIndex = findOutputIndex(dragPoint);
		} else {
			pressedInIndex = findInputIndex(dragPoint);
		}

		// Auto-scroll applies only inside a scroll pane.
		if (getScrollHandler() != null) {
			getScrollHandler().scrollIfNearEdge(dragPoint);
		}

		repaint();
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		Point p = e.getPoint();

		Constants.logDebug(getClass(), "mouseReleased x=" + p.x
				+ " y=" + p.y);

		// A last drag update takes the release point, so addRoute gets the icon under it. Clearing
		// dragging afterwards restores the normal glow and colours, and the repaint removes the
		// drag line.
		if (dragging) {
			this.mouseDragged(e);
			addRoute(pressedInIndex, pressedOutIndex);
			dragging = false;
		}

		this.repaint();
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
	}

	@Override
	public final void mouseExited(MouseEvent e) {
	}

	// PRIVATE HELPER METHODS

	/**
	 * Returns index of midi input that is below point p. If no midi input can
	 * be found, returns -1
	 */
	private int findInputIndex(Point p) {
		int n = inputPoints.size();
		int i;

		for (i = 0; i < n; i++) {
			Point test = (Point) inputPoints.get(i);

			// Bounds are inclusive and tested against the last painted positions, so nothing is
			// found before the first paint; the first matching index is returned.
			if (p.x >= test.x && p.x <= (test.x + cellSize.getWidth())
					&& p.y >= test.y
					&& p.y <= (test.y + cellSize.getHeight())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns index of midi output that is below point p. If no midi output can
	 * be found, returns -1
	 */
	private int findOutputIndex(Point p) {
		int n = outputPoints.size();
		int i;

		for (i = 0; i < n; i++) {
			Point test = (Point) outputPoints.get(i);

			// Same inclusive test, against the output icon positions.
			if (p.x >= test.x && p.x <= (test.x + cellSize.getWidth())
					&& p.y >= test.y
					&& p.y <= (test.y + cellSize.getHeight())) {
				return i;
			}
		}

		return -1;
	}

	public final void addRouteListener(RouteListener l) {
		// No duplicate check; listeners are called in the order added.
		listeners.add(l);
	}

	@Override
	public final void focusGained(FocusEvent e) {
		Constants.logDebug(getClass(), "focusGained()");
		this.repaint();
	}

	@Override
	public final void focusLost(FocusEvent e) {
		Constants.logDebug(getClass(), "focusLost()");
		this.repaint();
	}

}
