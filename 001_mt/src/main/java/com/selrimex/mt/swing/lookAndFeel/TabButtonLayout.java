/*
 * Runs the standard Metal tab layout, then places a 15x15 close button and a 15x15 maximize button
 * near the top-right corner of every tab. Buttons are kept in two parallel lists that only grow,
 * one pair per tab position. Pairs beyond the current tab count are taken off the pane but kept
 * for reuse.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

final class TabButtonLayout extends MetalTabbedPaneUI.TabbedPaneLayout {

    private ArrayList closeButtons = new ArrayList();
    private ArrayList maximizeButtons = new ArrayList();
    final BomeTabbedPaneUI tabbedPaneUi;

    TabButtonLayout(BomeTabbedPaneUI tabbedPaneUi) {
        tabbedPaneUi.super();
        this.tabbedPaneUi = tabbedPaneUi;
    }

    @Override
    public final void layoutContainer(Container container) {
        super.layoutContainer(container);
        // Each new button gets the index equal to its list position, so button i always acts on
        // tab position i.
        while (tabbedPaneUi.getTabPane().getTabCount() > closeButtons.size()) {
            CloseTabButton closeBtn = new CloseTabButton(this, closeButtons.size());
            closeButtons.add(closeBtn);
        }
        while (tabbedPaneUi.getTabPane().getTabCount() > maximizeButtons.size()) {
            MaximizeTabButton maxBtn = new MaximizeTabButton(this, maximizeButtons.size());
            maximizeButtons.add(maxBtn);
        }
        Rectangle r = new Rectangle();
        int i;
        for (i = 0; i < tabbedPaneUi.getTabPane().getTabCount(); i++) {
            r = tabbedPaneUi.getTabBounds(i, r);
            JButton b = (JButton) closeButtons.get(i);
            JButton b2 = (JButton) maximizeButtons.get(i);
            // Example: a tab at x=100 with width 80 puts the close button at x=160 and the
            // maximize button at x=142, leaving a 3-pixel gap, both 5 pixels below the tab top.
            b.setLocation(r.x + r.width - 20, r.y + 5);
            b.setSize(15, 15);
            tabbedPaneUi.getTabPane().add(b);
            b2.setLocation((r.x + r.width) - 38, r.y + 5);
            b2.setSize(15, 15);
            tabbedPaneUi.getTabPane().add(b2);
        }
        // Continues from the tab count, detaching the buttons left over from tabs that no longer
        // exist.
        for (; i < closeButtons.size(); i++) {
            tabbedPaneUi.getTabPane().remove((Component) closeButtons.get(i));
            tabbedPaneUi.getTabPane().remove((Component) maximizeButtons.get(i));
        }
    }
}
