/*
 * Shows one Screen as a panel holding a ScreenControlComponent for each control, picked by control
 * type. setScreen and the screen's change events both run onPressed, which reconciles the children
 * with the screen's controls by control ID, moving, adding and removing components, reloads the
 * background image when its path changes, then calls every Refreshable listener. Insert positions
 * count control components from the end of the child list. paintComponent draws the background
 * image or a fill color, and print switches to a white background with corner marks.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.Screen;
import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Displays a single Screen with one component per screen control.
 * Responds to screen changes.
 */
public class ScreenPanel extends JComponent implements Screen.Listener, ComponentListener {
	/**
	 * The panel is registered as this screen's listener while it is set.
	 */
	private Screen screen;
	/**
	 * Refreshable callbacks, run after each rebuild and when the screen is renamed.
	 */
	protected List listeners;
	protected boolean initialized;
	/**
	 * True only while print runs; paintComponent then uses white and draws corner marks.
	 */
	private boolean printing = false;
	private Image backgroundImage;
	private String backgroundImagePath;
	/**
	 * Shared by all panels and overwritten by each paintComponent call, which reads the clip into
	 * it instead of allocating a rectangle.
	 */
	private static Rectangle clipBounds = new Rectangle();

	public ScreenPanel() {
		this.listeners = new ArrayList();
		setLayout(null);
		addComponentListener(this);
		this.setBackground(Color.white);
		this.setOpaque(true);
		this.initialized = false;
	}
	
	/**
	 * Duplicates are ignored, so a listener is refreshed once per event.
	 */
	public final void addListener(Refreshable listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	public final Screen getScreen() {
		return screen;
	}

	public final int getScreenIndex() {
		if (this.screen != null) {
			return this.screen.getIndex();
		}
		else {
			return -1;
		}
	}

	/**
	 * Returns false and does nothing for the current screen; otherwise moves listener registration
	 * to the new screen and rebuilds the components, and null clears every control component.
	 */
	public synchronized boolean setScreen(Screen screen) {
		if (screen == this.screen) {
			return false;
		}
		
		if (this.screen != null) {
			this.screen.removeListener(this);
		}
		this.screen = screen;
		if (screen != null) {
			this.screen.addListener(this);
		}
		onPressed();
		return true;
	}
	
	protected final ScreenControlComponent findComponentFor(ScreenControl control) {
		if (control != null) {
			return findComponentById(control.getID());
		}
		return null;
	}
	
	/**
	 * Linear scan of the children that skips non-control components; the first one whose control
	 * has the ID wins.
	 */
	public final ScreenControlComponent findComponentById(int controlId) {
		int componentCount = this.getComponentCount();
		for (int i = 0; i < componentCount; i++) {
			Component c = this.getComponent(i);
			if (c instanceof ScreenControlComponent) {
				ScreenControlComponent component = (ScreenControlComponent) c;
				if (component.getControl().getID() == controlId) {
					return component;
				}
			}
		}
		return null;
	}

	/**
	 * An unmapped type returns null, and insertComponent then adds nothing, so that control gets
	 * no component.
	 */
	protected ScreenControlComponent createComponent(ScreenControl control) {
		assert(control != null && control.getType() != null);
		switch (control.getType()) {
		case REGION:
			return new RoundButton(control);
		case BUTTON:
			return new ScreenNameLabel(control);
		case SLIDER:
			return new ScrollBar(control);
		case XY_AREA:
			return new DotSlider(control);
		case LABEL:
			return new TextLabel(control);
		case TEXT:
			return new TextInput(control);
		case IMAGE:
			return new ImageScreenView(control);
		case IMAGECONTROL:
			return new StripImageScreenView(control);
		case KNOB:
			return new CircularGauge(control);
		default:
			return null;
		}
	}
	
	/**
	 * Detaches the component from its control and removes it from the panel.
	 * @param component the component to remove
	 */
	protected void removeComponent(ScreenControlComponent component) {
		component.setControl((ScreenControl)null);
		remove(component);
	}
	
	/**
	 * Hooks run by onPressed after a rebuild removed or moved components; empty here for
	 * subclasses to override.
	 */
	protected void onComponentsRemoved() {
	}
	
	protected void onComponentsMoved() {
	}

	/**
	 * index is the control's position on the screen, which insertComponent counts from the end of
	 * the child list.
	 */
	protected ScreenControlComponent addControl(ScreenControl control, int index) {
		ScreenControlComponent component = createComponent(control);
		return insertComponent(component, index);
	}
	
	private ScreenControlComponent insertComponent(ScreenControlComponent c, int index) {
		if (c != null) {
			
			// index counts the ScreenControlComponents from the end of
			// the component list
			if (index == 0) {
				// add first as index=0
				this.add(c);
				return c;
			}

			// Walks children from the end, counting control components from 1, and inserts at the
			// one whose count equals index: with controls A, B, C and index 2, C counts 1 and B
			// counts 2, giving A, new, B, C, two places from the end.
			boolean inserted = false;
			int componentCount = this.getComponentCount();
			int controlIndex = 1;
			for (int i = componentCount - 1; i >= 0; i--) {
				Component tc = this.getComponent(i);
				if (tc instanceof ScreenControlComponent) {
					if (controlIndex == index) {
						// insert at the position of the indexth control
						this.add(c, i);
						inserted = true;
						break;
					}
					controlIndex++;
				}
			}
			
			// An index beyond the control count places the component before the first control, the
			// farthest position from the end.
			if (!inserted) {
				// insert before the first control component
				for (int i = 0; i < componentCount; i++) {
					Component tc = this.getComponent(i);
					if (tc instanceof ScreenControlComponent) {
						this.add(c, i);
						inserted = true;
						break;
					}
				}
			}
			// No control components yet: append.
			if (!inserted) {
				this.add(c);
				return c;
			}
		}
		return c;
	}

	/**
	 * Synchronized with setScreen, so two rebuilds of the children never interleave.
	 */
	private synchronized void onPressed() {

		// Sized for all children but filled only with control components, taken from the end so
		// slot j matches the child insertComponent places at index j; unused slots stay null.
		ScreenControlComponent[] oldComponents = new ScreenControlComponent[this.getComponentCount()];
		int ctor = 0;
		int componentCount = this.getComponentCount();
		// collect the existing control components in reverse order
		for (int i = componentCount - 1; i >= 0; i--) {	
			Component c = this.getComponent(i);
			if (c instanceof ScreenControlComponent) {
				oldComponents[ctor++] = (ScreenControlComponent) c;
			}
		}
		
		boolean modifiedPanel = false;
		boolean controlsReordered = false;
		
		if (this.screen != null) {
			int size = this.screen.getControlCount();
			for (int i = 0; i < size; i++) {
				ScreenControl sc = this.screen.getControl(i);
				ScreenControl updatedControl = sc;
				
				// try to find an existing component by the control's unique id
				int foundIndex = -1;
				if (sc != null) {
					for (int j = 0; j < oldComponents.length; j++) {
						ScreenControlComponent component = oldComponents[j];
						
						// Matching is by ID, so a control object that changed but kept its ID
						// keeps its component.
						if (component != null && component.getControl().getID() == sc.getID() ){
							foundIndex = j;
							break;
						}
					}
				}
				if (foundIndex >= 0)  {
					// matched - move it if its position changed
					
					if (foundIndex != i) {
						
						// A slot differing from the control's index means the order changed; the
						// component is removed and reinserted at index i.
						ScreenControlComponent oldRegion = oldComponents[foundIndex];
						if (oldRegion != null) {
							Constants.logDebug(this.getClass(), this.getName() +
									": changing position of '" + oldRegion.getControl().toString3() +
									"' from " + foundIndex + " to +" + i);
							remove(oldRegion);
							insertComponent(oldRegion, i);
							controlsReordered = true;
						}
					}
					// Clearing the slot marks the component as kept, so it is neither matched
					// again nor deleted below.
					oldComponents[foundIndex] = null;
				}
				else if (updatedControl != null) {
					// we have no component for this control. Add the component
					addControl(updatedControl, i);
				}
			}
			
			// set the image, if it doesn't match
			String path = this.screen.getBackgroundImage();
			// The image is read only when the path changed or no image is held; a null or empty
			// path clears the image but keeps the old path.
			if (path != null && !path.equals("")) {
				if (!path.equals(this.backgroundImagePath) ||
						this.backgroundImage == null) {
					this.backgroundImagePath = path;
					this.backgroundImage = ImageScreenView.readImage(path);
				}
			}
			else {
				this.backgroundImage = null;
			}
		}
		else {
			// screen == null. Remove all controls
			this.backgroundImage = null;
			this.backgroundImagePath = "";
		}
		
		// delete all remaining old components, their controls are gone
		for (int i = 0, length = oldComponents.length; i < length; i++) {
			ScreenControlComponent c = oldComponents[i];
			if (c != null) {
				removeComponent(c);
				modifiedPanel = true;
			}
		}
		
		// Only removals set modifiedPanel; additions trigger neither hook.
		if (modifiedPanel) {
			this.onComponentsRemoved();
		}
		if (controlsReordered) {
			this.onComponentsMoved();
		}
		
		this.repaint();
		
		// Listeners run after every rebuild, even one that changed nothing.
		for (Iterator it = this.listeners.iterator(); it.hasNext(); ) {
			Refreshable l = (Refreshable)it.next();
			l.refresh();
		}
	}
	
	public void paintComponent(Graphics g) {
		// Fills the shared clipBounds, so only the area being repainted is filled below.
		g.getClipBounds(clipBounds);
	
		Image image = this.backgroundImage;
		Color bc = null;
		// Printing forces white; a panel without a screen uses the theme's gray.
		if (this.printing) {
			bc = Color.white;
		}
		else if (this.screen != null) {
			bc = this.getBackground();
		}
		else {
			bc = BomeTheme.borderGray;
		}
		
		if (image == null) {
			g.setColor(bc);
			g.fillRect(clipBounds.x, clipBounds.y,
					clipBounds.width, clipBounds.height);
		}
		else {
			// The image is stretched to the panel size, with the chosen color behind transparent
			// pixels.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), bc, this);
		}
		
		if (this.printing) {
			// paint some cross marks at the corners
			g.setColor(Color.black);
			// Marks extend 30 units outward from each corner along both edges, outside the panel's
			// own bounds.
			int offset = 30;
			g.drawLine(-offset, 0, 0, 0); // -x
			g.drawLine(0, -offset, 0, 0); // -y
			g.drawLine(getWidth(), 0, getWidth() + offset, 0); // +x
			g.drawLine(getWidth(), -offset, getWidth(), 0);
			g.drawLine(-offset, getHeight(), 0, getHeight()); // -x
			g.drawLine(0, getHeight(), 0, getHeight() + offset); // +y
			g.drawLine(getWidth(), getHeight(), getWidth() + offset, getHeight()); // +x
			g.drawLine(getWidth(), getHeight(), getWidth(), getHeight() + offset);
		}
	}
	
	/**
	 * Prints in print mode: white background and corner marks. 
	 */
	public void print(Graphics g) {
		this.printing = true;
		try {
			super.print(g);
		}
		finally {
			// Reset in finally so a failed print does not leave the panel painting in print mode.
			this.printing = false;
		}
	}
	
	public void screenChanged(Screen screen) {
		// Events for other screens are ignored.
		if (screen == this.screen) {
			this.onPressed();
		}
	}

	public void screenNameChanged(Screen screen) {
		if (screen == this.screen) {
			// A rename rebuilds nothing; only the listeners are refreshed.
			for (Iterator it = this.listeners.iterator(); it.hasNext(); ) {
				Refreshable l = (Refreshable)it.next();
				l.refresh();
			}
		}
	}

	public void componentHidden(ComponentEvent evt) {}

	public void componentMoved(ComponentEvent evt) {}

	// If the panel is resized, this updates the bounds of the controls
	public void componentResized(ComponentEvent evt) {
		try {
			// Each control child gets refreshBounds for the new panel size, then the whole panel
			// repaints.
			int size = this.getComponentCount();
			for (int i = 0; i < size; i++) {
				Component c = this.getComponent(i);
				if (c instanceof ScreenControlComponent) {
					((ScreenControlComponent) c).refreshBounds();
				}
			}
			this.repaint();
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			// components have been added or removed meanwhile
		}
	}

	public void componentShown(ComponentEvent evt) {}
}
