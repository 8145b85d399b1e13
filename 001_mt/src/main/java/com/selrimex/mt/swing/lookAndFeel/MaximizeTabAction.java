/*
 * Asks the layout's tabbed pane to maximize the tab at the index captured at construction; the
 * cast means the pane must be a TabbedContainer, or the click throws ClassCastException.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.selrimex.mt.swing.TabbedContainer;

final class MaximizeTabAction extends AbstractAction {

    private int tabIndex;
    private TabButtonLayout layout;

    public MaximizeTabAction(TabButtonLayout tabButtonLayout, int tabIndex) {
        super("", BomeTabbedPaneUI.maximizeIcon);
        layout = tabButtonLayout;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        ((TabbedContainer) layout.tabbedPaneUi.getTabPane()).maximizeTab(tabIndex);
    }
}
