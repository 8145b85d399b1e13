/*
 * Metal text field UI that fills the field with a selection color while the field owns the focus,
 * and with white otherwise, before Metal paints the text on top. installUI keeps the component so
 * paintSafely can read its focus and size, and createUI is the static factory form Swing's UI
 * lookup calls.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.JTextComponent;

import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.ButtonPainter;

public class KeyStrokeAction$TFUI extends MetalTextFieldUI {
	private JTextComponent textComponent;

	public KeyStrokeAction$TFUI() {
	}

	public static ComponentUI createUI(JComponent c) {
		return new KeyStrokeAction$TFUI();
	}

	@Override // javax.swing.plaf.basic.BasicTextUI
	public void installUI(JComponent c) {
		super.installUI(c);
		// paintSafely reads this reference, so it must be installed before the first paint.
		this.textComponent = (JTextComponent) c;
	}

	/** Paints a background that shows whether the field has the focus. */
	@Override // javax.swing.plaf.basic.BasicTextUI
	protected void paintSafely(Graphics graphics) {
		ColorUIResource backColor;
		if (this.textComponent.isFocusOwner()) {
			backColor = BomeTheme.comboSelection;
		} else {
			backColor = BomeTheme.white;
		}
		ButtonPainter.fillArea(graphics, 0, 0, this.textComponent.getWidth(), this.textComponent.getHeight(), true, backColor);
		super.paintSafely(graphics);
	}
}
