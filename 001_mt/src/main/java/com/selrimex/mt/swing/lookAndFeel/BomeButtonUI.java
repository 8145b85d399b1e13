/*
 * Paints buttons through ButtonPainter instead of the Metal content fill. One shared instance
 * serves every button: installDefaults makes each button transparent with a hand cursor, and paint
 * draws the background and state before the Metal code adds text, icon and focus. The text offset
 * flag is set once, when the first button asks for its UI.
 */
package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.Constants;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class BomeButtonUI extends MetalButtonUI {
	private static BomeButtonUI sharedInstance;
    private static boolean adjustTextPosition;

    public BomeButtonUI() {

    }

    static {
        sharedInstance = null;
    }

    public static ComponentUI createUI(JComponent component) {
        if (sharedInstance == null) {
            sharedInstance = new BomeButtonUI();
            adjustTextPosition = Constants.isMacOs();
        }

        return (ComponentUI) (sharedInstance);

    }

    public void installDefaults(AbstractButton button) {
        super.installDefaults(button);
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        // selectColor is read from the prefix key plus "select" and is handed to ButtonPainter on
        // every paint.
        selectColor = UIManager.getColor(getPropertyPrefix() + "select"); //$NON-NLS-1$
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    }

    public void update(Graphics g, JComponent c) {
        if (c.isOpaque()) {
            g.setColor(c.getBackground());
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        paint(g, c);
    }

    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonPainter.paintButtonState(g, b, selectColor, !c.isOpaque());
        super.paint(g, c);
    }

    protected void paintText(Graphics g, AbstractButton b, Rectangle rect, String s) {
        // Without the flag the text box moves up one pixel before Metal draws the text.
        if (!adjustTextPosition)
            rect.y--;
        super.paintText(g, b, rect, s);
    }

    /**
     * Left empty so the Metal pressed fill is never drawn; the pressed look comes only from
     * ButtonPainter in paint.
     */
    protected void paintButtonPressed(Graphics g, AbstractButton b) {

    }

    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        // Buttons outside a tool bar report at least 50 pixels of width, e.g. a 32 wide button
        // reports 50, while wider ones keep their size.
        if (!ButtonPainter.isInToolBar(c) && d.width < 50)
            d.width = 50;
        return d;
    }

    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        ButtonPainter.drawFocusRect(g, getFocusColor(), viewRect.x, viewRect.y, viewRect.width, viewRect.height);
    }

}
