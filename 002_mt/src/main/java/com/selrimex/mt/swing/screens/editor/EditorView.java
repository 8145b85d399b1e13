package com.selrimex.mt.swing.screens.editor;

import java.awt.Component;

import com.selrimex.mt.swing.screens.MutablePoint;

/**
 * Interface implemented by the screen editor views.
 */
public interface EditorView {
	
	/**
	 * Reset the view.
	 */
	void reset();
	/**
	 * Set the transformation of the view.
	 */
	void setMatrix(double scaleX, double shearX, double shearY, double scaleY,
								double translateX, double translateY);
	/**
	 * Start the view.
	 */
	void start();
	/**
	 * Stop the view.
	 */
	void stop();
	/**
	 * Popup a popup menu at the location relative to the source component.
	 */
	void popupAt(Component source, int x, int y);
	/**
	 * Add a new control to the screen at the specified location.
	 */
	void addControl(MutablePoint matcher, int xLocation);
	/**
	 * Update UI to reflect the active status (true) or
	 * inactive status (false).
	 */
	void setActive(boolean active);
}
