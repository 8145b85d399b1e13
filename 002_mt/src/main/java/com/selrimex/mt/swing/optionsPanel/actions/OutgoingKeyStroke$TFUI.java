/*
 * Text-field UI that keeps the Metal behaviour but replaces how the background is painted. The
 * field gets a button-style fill that is white normally and the theme's light green while the
 * field owns focus. installUI must run before any painting, because it records the component that
 * paintBackground measures and queries.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.PaintHelper;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.JTextComponent;

public class OutgoingKeyStroke$TFUI extends MetalTextFieldUI {

    private JTextComponent textComponent;

	public static ComponentUI createUI(JComponent component) {
		return new OutgoingKeyStroke$TFUI();
	}

	@Override
	public void installUI(JComponent component) {
		super.installUI(component);
		this.textComponent = (JTextComponent)component;
	}
	
	@Override
	protected void paintBackground(Graphics graphics) {
		Color color = Color.white;
		if(textComponent.isFocusOwner()) {
            color = BomeTheme.greenLight;
        }
		PaintHelper.paintButtonFill(graphics, 0, 0, textComponent.getWidth(), textComponent.getHeight(), true, true, color);
	}
}
