/*
 * Draws one ScreenControl at a position given as fractions of its parent's size. setControl
 * registers the component as the control's listener and copies the control's visibility, tooltip,
 * values, colors and caption into fields. Change notifications refresh only the part that changed,
 * then repaint. layoutBounds turns the relative frame into pixel bounds on every invalidate or
 * relayout, and tells a SelectionEditorPanel parent through notifyIfSelected. Mouse enter and exit
 * drive a hover flag that, together with the highlight flag, decides isActive.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.screens.editor.SelectionEditorPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class ControlComponent extends JComponent
											implements ScreenControl.Listener, MouseListener
{
	//-------------------------------------------------------------------------

	// the control for this component
	protected ScreenControl control;

	// true if this control is highlighted
	private boolean highlighted = false;

	// true if this control is locked
	private boolean locked = false;
	
	// true if this control is active
	protected boolean active;
	
	// true while the mouse is over this control
	private boolean hovered;
	
	private volatile int generation = 0;

	protected boolean needsLayout;
	
	// visual states copied from control
	protected int intValue;
	protected int secondaryIntValue;
	protected Color color;
	protected Color highlightColor;
	protected Color borderColor;
	protected String caption;
	
	// relative location
	private double relX;
	/**
	 * Fractions of the parent size, copied in layoutBounds; containsPoint tests against these
	 * rather than against pixel bounds.
	 */
	private double relY;
	private double relWidth;
	private double relHeight;
	
	/**
	 * Reused by layoutBounds, so getSize fills it in place instead of allocating.
	 */
	protected Dimension parentSize = new Dimension();
	
	private volatile boolean pendingRefresh = false;
	private volatile boolean pendingLayout = false;
	private volatile boolean pendingColor = false;
	private volatile boolean pendingCaption = false;
	
	//-------------------------------------------------------------------------

	public ControlComponent(ScreenControl control)
	{
		super();
		needsLayout = true;
		setOpaque(false);
		// setControl ends in refreshFromControl, so the copied fields hold the control's state
		// before the component is shown.
		setControl(control);
		addMouseListener(this);
	}

	//-------------------------------------------------------------------------

	public void setNeedsLayout(boolean b) {
		needsLayout = b;
	}
	
	//-------------------------------------------------------------------------

	private void refreshFromControl()
	{
		// With no control, only the repaint runs and the copied fields keep their old values.
		if (this.control != null) {
			// visibility follows the control
			setVisible(this.control.getBooleanValue(ScreenControl.Param.VISIBLE));
			// set tooltip text only if a description is specified
			String caption = this.control.getStringValue(ScreenControl.Param.DESCRIPTION);
			// An empty or missing description clears any earlier tooltip rather than leaving it in
			// place.
			if ((caption != null) && (caption.length() > 0)) {
				setToolTipText(caption);
			} else {
				setToolTipText(null);
			}
			// The subclass hook runs before the copies below are refreshed, so it still sees the
			// previous intValue, color and caption. The updates pass false and share the single
			// repaint at the end.
			onControlUpdated();
			layoutBounds(false);
			updateValues(false);
			updateColors(false);
			updateCaption(false);
		}
		repaint();
	}
	
	//-------------------------------------------------------------------------

	/**
	 Override this to refresh anything. This is called from refreshFromControl().
	**/
	protected void onControlUpdated()
	{
	}
	
	//-------------------------------------------------------------------------

	protected void layoutBounds(boolean invalidateTree)
	{
		if (this.control != null) {
			relX = this.control.getX();
			relY = this.control.getY();
			relWidth = this.control.getWidth();
			relHeight = this.control.getHeight();
			Container parent = getParent();
			if (parent != null) {
				// absolute size based on parent size
				parent.getSize(parentSize);
				// The casts truncate toward zero; for example, a 400 by 200 parent with relX 0.25,
				// relY 0.1, relWidth 0.5 and relHeight 0.33 gives bounds 100, 20, 200, 66.
				setBounds
				(
					(int)(parentSize.width * relX), (int)(parentSize.height * relY),
					(int)(parentSize.width * relWidth), (int)(parentSize.height * relHeight)
				);
				// Lets the editor panel update what it keeps for a selected control after the
				// control moves or resizes.
				if (parent instanceof SelectionEditorPanel) {
					((SelectionEditorPanel)parent).notifyIfSelected(this);
				}
			}
		}
		// True only from callers that want an immediate repaint; refreshFromControl passes false
		// and repaints once at its end.
		if (invalidateTree) {
			repaint();
		}
	}
	
	//-------------------------------------------------------------------------

	/**
	Updates values of the *local copy only*. This does no synchronization.
	**/
	private boolean updateValues(boolean invalidateTree)
	{
		if (this.control != null) {
			// Both values are read together, so a VALUE notification also refreshes the secondary
			// value.
			intValue = this.control.getIntValue(ScreenControl.Param.VALUE);
			secondaryIntValue = this.control.getIntValue(ScreenControl.Param.VALUE2);
		}
		if (invalidateTree) {
			repaint();
		}
		return true;
	}
	
	//-------------------------------------------------------------------------

	protected void updateColors(boolean invalidateTree)
	{
		if (this.control != null) {
			color = this.control.getColorValue(ScreenControl.Param.COLOR);
			
			// calculate highlight and border color from the main color
			if (isDark(color)) {
				// Dark colors get a lighter highlight and an even lighter border, and light colors
				// get darker ones: an offset of 60 from the main color, then 30 more in the same
				// direction.
				highlightColor = BomeTheme.offsetColor(color, 60);
				borderColor = BomeTheme.offsetColor(highlightColor, 30);
			} else {
				highlightColor = BomeTheme.offsetColor(color, -60);
				borderColor = BomeTheme.offsetColor(highlightColor, -30);
			}
		}
		if (invalidateTree) {
			repaint();
		}
	}
	
	//-------------------------------------------------------------------------

	protected static boolean isDark(Color color)
	{
		int rgb = color.getRGB();
		// Blue counts half. For example, (30, 30, 90) gives (30 + 30 + 45) / 3 = 35, below 60, so
		// dark; (100, 100, 100) gives 83, so not dark.
		int stdComp = (color.getRed() + color.getGreen() + color.getBlue()/2) / 3;
		if (stdComp < 60) {
			return true;
		} else {
			return false;
		}
	}


	//-------------------------------------------------------------------------

	protected void updateCaption(boolean invalidateTree)
	{
		if (this.control != null) {
			caption = this.control.getStringValue(ScreenControl.Param.CAPTION);
		}
		if (invalidateTree) {
			repaint();
		}
	}
	
	//-------------------------------------------------------------------------

	public final void relayout()
	{
		layoutBounds(false);
	}
	
	//-------------------------------------------------------------------------

	public final ScreenControl getControl() {
		return control;
	}

	//-------------------------------------------------------------------------

	public final void setControl(ScreenControl newControl)
	{
		if (this.control != null) {
			// With assertions enabled, a replacement must have the old control's type. Null is
			// allowed and leaves the component with no control.
			assert (newControl == null) || (newControl.getType() == control.getType());
			// Detaching from the old control first stops its notifications from reaching this
			// component after the switch.
			control.removeListener(this);
		}
		
		this.control = newControl;

		if (this.control != null) {
			this.control.addListener(this);
		}

		refreshFromControl();
	}
	
	//-------------------------------------------------------------------------

	public final FrameRect getFrame()
	{
		return fillFrame(null);
	}
	
	//-------------------------------------------------------------------------

	public final FrameRect fillFrame(FrameRect frame)
	{
		if (frame == null) {
			frame = new FrameRect();
		}
		if (control != null) {
			// The frame is in the control's relative units; with no control, the frame comes back
			// unchanged, or fresh if null was passed.
			frame.setFrame(control.getX(), control.getY(), control.getWidth(), control.getHeight());
		}
		return frame;
	}

	//-------------------------------------------------------------------------

	public final boolean isActive()
	{
		// Decided by highlight and hover only; the active field set by setActive is kept
		// separately.
		return ((highlighted) || (hovered)) ? true : false;
	}
	
	//-------------------------------------------------------------------------

	public final void setHighlighted(boolean isHighlighted)
	{
		this.highlighted = isHighlighted;
		
		repaint();
	}
	
	//-------------------------------------------------------------------------

	public final boolean isLocked()
	{
		return locked;
	}
	
	//-------------------------------------------------------------------------

	public final void setLocked(boolean isLocked)
	{
		this.locked = isLocked;
		
		repaint();
	}
	
	//-------------------------------------------------------------------------

	public final void setActive(boolean isActive)
	{
		// Repaints only on an actual change, asking for the update within 20 milliseconds.
		if (active != isActive) {
			active = isActive;
			repaint(20);
		}
	}
	
	//-------------------------------------------------------------------------

	@Override
	public void invalidate()
	{
		super.invalidate();
		
		// Each invalidation recomputes pixel bounds from the parent's size, so resizing the parent
		// repositions the component.
		layoutBounds(false);
	}
	
	//-------------------------------------------------------------------------

	public final boolean containsPoint(double x, double y)
	{
		// Relative units with half-open ranges; for example, relX 0.25 with relWidth 0.5 contains
		// x 0.25 but not x 0.75.
		return (x >= relX) &&
					 (x < relX + relWidth) &&
					 (y >= relY) &&
					 (y < relY + relHeight);
	}
	
	//-------------------------------------------------------------------------

	public final boolean containsPoint(ScreenMatcher p)
	{
		return (p.x >= relX) &&
					 (p.x < relX + relWidth) &&
					 (p.y >= relY) &&
					 (p.y < relY + relHeight);
	}
	
	//-------------------------------------------------------------------------

	public final boolean overlaps(ControlComponent sys)
	{
		// Works in pixel bounds. On each axis it counts as overlap when an edge of this component
		// lies within the other's span, edges included, or when this one spans the other. So
		// components that only touch, such as x 0 width 10 and x 10 width 5, overlap.
		if (sys == null) {
			return false;
		}
		boolean insideX = 
			(getX() >= sys.getX()) && (getX() <= sys.getX() + sys.getWidth()) ||
			(getX() + getWidth() >= sys.getX()) && (getX() + getWidth() <= sys.getX() + sys.getWidth()) ||
			(getX() <= sys.getX()) && (getX() + getWidth() >= sys.getX() + sys.getWidth());
		boolean insideY = 
			(getY() >= sys.getY()) && (getY() <= sys.getY() + sys.getHeight()) ||
			(getY() + getHeight() >= sys.getY()) && (getY() + getHeight() <= sys.getY() + sys.getHeight()) ||
			(getY() <= sys.getY()) && (getY() + getHeight() >= sys.getY() + sys.getHeight());
		return insideX && insideY;
	}

	//-------------------------------------------------------------------------

	protected static final int clamp(int v, int l, int h)
	{
		// The bounds may come in either order; for example, clamp(12, 10, 0) returns 10, clamp(-3,
		// 10, 0) returns 0 and clamp(5, 10, 0) returns 5.
		if (l > h) {
			if (v > l) return l;
			if (v < h) return h;
		}
		else {
			if (v < l) return l;
			if (v > h) return h;
		}
		return v;
	}
	
	//-------------------------------------------------------------------------

	protected static final double clamp(double v, double l, double h)
	{
		// Same rule as the int version, applied to doubles.
		if (l > h) {
			if (v > l) return l;
			if (v < h) return h;
		}
		else {
			if (v < l) return l;
			if (v > h) return h;
		}
		return v;
	}
	
	//-------------------------------------------------------------------------

	public void screenControlChanged(ScreenControl control, ScreenControl.Param arg0, Object arg1)
	{
		// VALUE, COLOR and CAPTION refresh only their own copy and repaint; any other parameter,
		// VALUE2 included, runs the full refresh.
		switch (arg0) {
			case VALUE:
				updateValues(true);
				break;
			case COLOR:
				updateColors(true);
				break;
			case CAPTION:
				updateCaption(true);
				break;
			default:
				refreshFromControl();
				break;
		}
	}
	
	//-------------------------------------------------------------------------

	public void screenControlChanged(ScreenControl sys)
	{
		refreshFromControl();
	}
	
	//-------------------------------------------------------------------------

	public void mouseClicked(MouseEvent e)
	{
	}
	
	//-------------------------------------------------------------------------

	public void mouseEntered(MouseEvent e)
	{
		// only react when the parent panel is ready
		Container parent = this.getParent();
		// Under a ScreenPanel parent, hover starts only once the panel's ready flag is set; any
		// other parent lets hover start at once.
		boolean readyToReact = false;
		if (parent instanceof ScreenPanel) {
			readyToReact = ((ScreenPanel)parent).ready;
		} else {
			readyToReact = true;
		}
		if (readyToReact) {
			hovered = true;
			repaint();
		}
	}
	
	//-------------------------------------------------------------------------

	public void mouseExited(MouseEvent e)
	{
		// Repaints only if hover was on, so an exit after an ignored enter does nothing.
		if (hovered) {
			hovered = false;
			repaint();
		}
	}
	
	//-------------------------------------------------------------------------

	public void mousePressed(MouseEvent e)
	{
	}
	
	//-------------------------------------------------------------------------

	public void mouseReleased(MouseEvent e)
	{
	}
	
	//-------------------------------------------------------------------------

}
