package com.selrimex.mt.swing.screens;

import java.awt.Component;
import java.awt.print.PageFormat;

/**
 * A listener that adjusts the placement of items on a page. The supplied argument may be updated
 * with a different offset. The argument may be ignored.
 */
public interface PlacementListener
{
	/**
	 * The item's offsets have just been reset to zero. Changing them moves the item; offsets are
	 * in inches.
	 */
	void adjustPlacement(PrintItem item, Component component, PageFormat page);
}
