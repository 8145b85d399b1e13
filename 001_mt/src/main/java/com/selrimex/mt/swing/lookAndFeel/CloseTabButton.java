/*
 * Button showing the close icon that removes the tab at its index through CloseTabAction, with a
 * tooltip and a hover-colour listener.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JButton;
import javax.swing.plaf.UIResource;

final class CloseTabButton extends JButton implements UIResource {

    public CloseTabButton(TabButtonLayout tabButtonLayout, int tabIndex) {
        super(new CloseTabAction(tabButtonLayout, tabIndex));
        setToolTipText("Close this tab");
        addMouseListener(new CloseTabButtonMouseListener(this));
    }
}
