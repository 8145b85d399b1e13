/*
 * Repaints the component whose focus changed, on both gain and loss, so it is redrawn in its new
 * focus state. The event source must be a JComponent for the cast to work.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

final class RepaintFocusListener implements FocusListener
{
    public final void focusGained(final FocusEvent e)
    {
        ((JComponent)e.getSource()).repaint();
    }

    public final void focusLost(final FocusEvent e)
    {
        ((JComponent)e.getSource()).repaint();
    }
}
