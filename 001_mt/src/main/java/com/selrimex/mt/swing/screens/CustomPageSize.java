/*
 * Page size taken from the custom width and height in the print options panel, placed at the
 * origin before the base placement runs.
 */
package com.selrimex.mt.swing.screens;

import java.awt.Component;
import java.awt.print.PageFormat;

public final class CustomPageSize extends PrintItem {
	public CustomPageSize() {
		super("Custom...");
	}
	
	protected final void placeOn(Component c, PageFormat pageFormat,
			PlacementListener listener) {
		this.offsetX = 0;
		this.offsetY = 0;
		// The listener must be the PrintOptionsPanel; any other PlacementListener makes this cast
		// fail.
		this.unscaledWidth = ((PrintOptionsPanel)listener).getCustomWidth();
		this.unscaledHeight = ((PrintOptionsPanel)listener).getCustomHeight();
		super.placeOn(c, pageFormat, listener);
	}
}
