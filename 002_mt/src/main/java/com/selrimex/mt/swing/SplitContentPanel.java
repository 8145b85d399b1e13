/*
 * Places a PortPanel navigator to the left of a scroll pane holding the TranslatorTable instance
 * in a horizontal split. The divider starts 150 pixels from the left, and a resize weight of 0
 * gives all extra width to the table side. Every component is built lazily by its getter, and the
 * constructor triggers them all through getSplitPane.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.actions.PopupMenuMouseListener;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.midiports.PortPanel;
import com.selrimex.mt.swing.midiports.TranslatorTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * Swing panel with the navigator on the left and the translator table on the
 * right.
 */
public final class SplitContentPanel extends JPanel {

    private JSplitPane splitPane;

    private JScrollPane scrollPane;

    private PortPanel navigator;

    public SplitContentPanel() {
        super();

        setLayout(new BorderLayout());
        add(getSplitPane(), BorderLayout.CENTER);
    }

    private JSplitPane getSplitPane() {
        if (splitPane == null) {
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, getNavigator(), getScrollPane());
            splitPane.setOpaque(true);

            splitPane.setDividerLocation(150);
            splitPane.setDividerSize(5);

            splitPane.setResizeWeight(0.0);
        }
        return splitPane;
    }

    public final PortPanel getNavigator() {
        if (navigator == null) {
            navigator = new PortPanel();
        }
        return navigator;
    }

    public final JScrollPane getScrollPane() {
        if (scrollPane == null) {
            final TranslatorTable tables = TranslatorTable.getInstance();
            scrollPane = new JScrollPane(tables);

            final JPanel corner = new JPanel();
            // Fills the upper-right corner above the vertical scrollbar with the table header
            // background color, so that corner matches the header row.
            corner.setBackground(UIManager.getColor("TableHeader.background"));
            scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);

            // Attaches the translator popup menu taken from the main menu bar, alongside a
            // separate context menu listener.
            scrollPane.addMouseListener(new PopupMenuMouseListener(MainMenuBar.getInstance().getTranslatorPopupMenu()));
            scrollPane.addMouseListener(new ContextMenuListener());
        }
        return scrollPane;
    }

}
