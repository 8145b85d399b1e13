/*
 * Colours the maximize button's foreground red when the pointer enters without the left button
 * held, and back to black whenever the pointer leaves.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class MaximizeTabButtonMouseListener extends MouseAdapter {

    private MaximizeTabButton button;

    MaximizeTabButtonMouseListener(MaximizeTabButton maximizetabbutton) {
        button = maximizetabbutton;
    }

    @Override
    public final void mouseEntered(MouseEvent mouseevent) {
        if (!SwingUtilities.isLeftMouseButton(mouseevent))
            button.setForeground(new Color(255, 0, 0));
    }

    @Override
    public final void mouseExited(MouseEvent mouseevent) {
        button.setForeground(new Color(0, 0, 0));
    }
}
