/*
 * Removes the tab at the index captured at construction from the layout's tabbed pane, so it acts
 * on whichever tab sits at that position when clicked.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseTabAction extends AbstractAction {

    private int tabIndex;
    private TabButtonLayout layout;

    public CloseTabAction(TabButtonLayout tabButtonLayout, int tabIndex) {
        super("", BomeTabbedPaneUI.closeIcon);
        layout = tabButtonLayout;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        layout.tabbedPaneUi.getTabPane().remove(tabIndex);
    }
}
