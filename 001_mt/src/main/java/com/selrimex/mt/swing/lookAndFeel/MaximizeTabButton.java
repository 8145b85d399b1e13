/*
 * Button showing the maximize icon that maximizes the tab at its index through MaximizeTabAction,
 * with a tooltip and hover-colour listener.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JButton;
import javax.swing.plaf.UIResource;

final class MaximizeTabButton extends JButton implements UIResource {

    public MaximizeTabButton(TabButtonLayout tabButtonLayout, int tabIndex) {
        super(new MaximizeTabAction(tabButtonLayout, tabIndex));
        setToolTipText("Maximize this tab");
        addMouseListener(new MaximizeTabButtonMouseListener(this));
    }
}
