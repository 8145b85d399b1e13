/*
 * Page size filling the page's imageable area at scale 1, converting PageFormat's 1/72-inch units
 * to inches.
 */
package com.selrimex.mt.swing.screens;

import java.awt.Component;
import java.awt.print.PageFormat;

public final class FullPageSize extends PrintItem {
	public FullPageSize() {
		super("Full Page");
	}
	
	protected final void placeOn(Component c, PageFormat pageFormat,
			PlacementListener listener) {
		this.offsetX = 0;
		this.offsetY = 0;
		this.unscaledWidth = pageFormat.getImageableWidth() / 72.0;
		this.unscaledHeight = pageFormat.getImageableHeight() / 72.0;
		this.scale = 1;
	}
}
