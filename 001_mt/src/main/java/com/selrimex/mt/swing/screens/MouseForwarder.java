/*
 * Re-dispatches mouse button, enter and exit events from the embedded text field, with the owning
 * TextInput as their source. Points are copied unchanged, and they line up because TextInput
 * places the field at its origin. Both old and extended modifiers are combined.
 */
package com.selrimex.mt.swing.screens;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class MouseForwarder implements MouseListener {

	private TextInput owner;

	MouseForwarder(TextInput ti) {
		owner = ti;
	}

	private void forwardEvent(MouseEvent e) {
		Point point = e.getPoint();
		owner.dispatchEvent(new MouseEvent(owner, e.getID(), e.getWhen(), e.getModifiers() | e.getModifiersEx(),
				point.x, point.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
	}

	public final void mouseClicked(MouseEvent e) {
		forwardEvent(e);
	}

	public final void mousePressed(MouseEvent e) {
		forwardEvent(e);
	}

	public final void mouseReleased(MouseEvent e) {
		forwardEvent(e);
	}

	public final void mouseEntered(MouseEvent e) {
		forwardEvent(e);
	}

	public final void mouseExited(MouseEvent e) {
		forwardEvent(e);
	}

}
