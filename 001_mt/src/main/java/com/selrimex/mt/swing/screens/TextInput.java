/*
 * Wraps a JTextField that fills the control, whose font size, background, text and enabled state
 * follow the control. Each bounds, color or caption update runs the superclass first and then
 * copies the new value into the field.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Font;

import javax.swing.JTextField;

public final class TextInput extends ScreenControlComponent {

	private JTextField textField;
	private MouseForwarder mouseForwarder = new MouseForwarder(this);

	public TextInput(ScreenControl ctl) {
		super(ctl);

		textField = new JTextField();
		// Mouse events on the field are re-sent to this component.
		textField.addMouseListener(mouseForwarder);
		textField.setEnabled(dirty);
		add(textField);

		refreshFromControl();
		updateBackground();
		applyStyling();
	}

	private void refreshFromControl() {
		if ((textField == null) || (control == null))
			return;

		// The font size is the parent's height times control.getHeight() minus 6, at least 6; a
		// parent of 500 and a height of 0.1 give 44.
		double size = parentSize.height * control.getHeight() - 6.0;
		if (size < 6.0)
			size = 6;

		Font font = textField.getFont().deriveFont((float) size);
		textField.setFont(font);
		textField.setBounds(0, 0, getWidth(), getHeight());
	}

	private void updateBackground() {
		if (textField != null)
			textField.setBackground(color);
	}

	private void applyStyling() {
		if (textField != null)
			SwingUtils.setTextKeepCaret(textField, caption);
	}

	public final void setDirty(boolean value) {
		super.setDirty(value);
		if (textField != null)
			textField.setEnabled(value);
	}

	protected final void updateBounds(boolean dirty) {
		super.updateBounds(dirty);
		refreshFromControl();
	}

	/**
	 * @see ScreenControlComponent#updateColors(boolean);
	 */
	protected final void updateColors(boolean notify) {
		super.updateColors(notify);
		updateBackground();
	}

	protected final void updateCaption(boolean notify) {
		super.updateCaption(notify);
		applyStyling();
	}

}
