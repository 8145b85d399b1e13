/*
 * Toggle-button delegate that switches off the standard content fill and draws its own rounded
 * background through ButtonPainter before the Metal delegate paints text and icon. One instance
 * serves every button, so pressedColor holds whatever the last installDefaults read.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class BomeToggleButtonUI extends MetalToggleButtonUI {
    private static final BomeToggleButtonUI instance = new BomeToggleButtonUI();

    private Color pressedColor;

    public static ComponentUI createUI(final JComponent b) {
        return instance;
    }

    @Override
    public void installDefaults(final AbstractButton b) {
        super.installDefaults(b);

        b.setContentAreaFilled(false);
        b.setOpaque(false);

        pressedColor = UIManager.getColor(getPropertyPrefix() + "pressed");
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        final JToggleButton toggleButton = (JToggleButton) c;
        if (toggleButton.isEnabled()) {
            // Enabled buttons use the pressed colour when pressed and the inherited select colour
            // when selected; disabled buttons pass the white theme background as both colours.
            ButtonPainter.paintButtonColors(g, toggleButton, pressedColor, selectColor);
        } else ButtonPainter.paintButtonColors(g, toggleButton, BomeTheme.whiteBackground, BomeTheme.whiteBackground);

        super.paint(g, c);
    }

    /**
     * Left empty so Metal's pressed fill does not cover the background ButtonPainter already drew.
     */
    @Override
    protected void paintButtonPressed(final Graphics g, final AbstractButton b) {

    }

    @Override
    public Dimension getPreferredSize(final JComponent button) {
        final Dimension d = super.getPreferredSize(button);
        // Outside a tool bar a button is at least 50 pixels wide, so 38 becomes 50; tool bar
        // buttons keep their natural width.
        if (!ButtonPainter.isInToolBar(button) && (d.width < 50)) d.width = 50;
        return d;
    }

    @Override
    protected void paintFocus(final Graphics g, final AbstractButton b, final Rectangle viewRect,
                              final Rectangle textRect, final Rectangle iconRect) {
        ButtonPainter.drawFocusRect(g, getFocusColor(), viewRect.x, viewRect.y, viewRect.width, viewRect.height);
    }
}
