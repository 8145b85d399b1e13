package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class KeyCaptureField extends JTextField {
	public KeyCaptureField() {
	}

	/** Swallows all key events except a plain Tab, which moves the focus on. */
	@Override // java.awt.Component
	protected final void processKeyEvent(KeyEvent evt) {
		// Tab with any modifier, such as Shift+Tab, is swallowed like every other key.
		if (evt.getModifiers() != 0 || evt.getKeyCode() != KeyEvent.VK_TAB) {
			evt.consume();
		} else {
			transferFocus();
		}
	}
}
