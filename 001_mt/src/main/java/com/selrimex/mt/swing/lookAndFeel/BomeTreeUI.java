/*
 * Tree delegate whose only change is the default cell renderer, a new SelectedTreeCellRenderer on
 * each request.
 */
package com.selrimex.mt.swing.lookAndFeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;

public class BomeTreeUI extends BasicTreeUI {
    public static ComponentUI createUI(final JComponent c) {
        return new BomeTreeUI();
    }

    @Override
    protected TreeCellRenderer createDefaultCellRenderer() {
        return new SelectedTreeCellRenderer();
    }
}
