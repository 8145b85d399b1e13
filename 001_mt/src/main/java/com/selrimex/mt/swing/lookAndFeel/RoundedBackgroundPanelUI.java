/*
 * One shared delegate serves every panel, making each non-opaque and painting its background
 * through ButtonPainter.paintComponentBounds.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class RoundedBackgroundPanelUI extends BasicPanelUI {

    private static PanelUI sharedInstance;

    public static ComponentUI createUI(JComponent c) {
        // Created on first use, then returned for every component.
        if (sharedInstance == null) sharedInstance = new RoundedBackgroundPanelUI();
        return sharedInstance;
    }

    public void installUI(JComponent c) {
        // Non-opaque so areas the painter leaves untouched show the parent.
        c.setOpaque(false);
    }

    public void paint(Graphics g, JComponent c) {
        ButtonPainter.paintComponentBounds(g, c, true, false, false, false);
    }
}
