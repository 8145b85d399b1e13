/*
 * Callback through which a PenMappingPanel reports the mouse entering a control.
 */
package com.selrimex.mt.pen;

import com.selrimex.mt.swing.screens.Refreshable;

import java.awt.event.MouseEvent;

public interface PenMouseListener extends Refreshable {
	void handleMouseEntered(MouseEvent e);
}
