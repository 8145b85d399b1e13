/*
 * Check box UI built on the radio button UI, with one instance shared by all check boxes; it reads
 * the CheckBox. defaults, keeps the box transparent with a flat border, and paints a rollover
 * frame or the plain background before the inherited painting.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

public class BomeCheckboxUI extends BomeRadiobuttonUI {
	private static final BomeCheckboxUI sharedInstance = new BomeCheckboxUI();

    public BomeCheckboxUI() {
    }

    public static ComponentUI createUI(JComponent b) {
        return sharedInstance;
    }

    public String getPropertyPrefix() {
        return "CheckBox."; //$NON-NLS-1$
    }

    public void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        ((JCheckBox) b).setBorderPaintedFlat(true);
        b.setContentAreaFilled(false);
        b.setOpaque(false);
        LookAndFeel.installProperty(b, "opaque", Boolean.FALSE); //$NON-NLS-1$
        // Rollover must be on for paint to see isRollover and draw the hover frame.
        b.setRolloverEnabled(true);

    }

    public synchronized void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        if (b.getModel().isRollover()) {
            // The last argument follows the pressed state, so a held click paints differently from
            // a plain hover.
            ButtonPainter.paintRect(g, 0, 0, c.getWidth(), c.getHeight(), true, b.getModel().isPressed());
        }
        else {
            g.setColor(c.getBackground());
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        super.paint(g, c);
    }

}
