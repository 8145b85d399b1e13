/*
 * Stacks the translator content above a tab pane of log panels in a vertical split and shows the
 * bottom part only while at least one log tab exists. Tab events from EditorTabPane and the first
 * resize events drive setBottomVisible. setBottomVisible hides the bottom by collapsing the
 * divider to zero size. When showing it again, it restores the height last left by the user,
 * otherwise a stored setting, otherwise a third of the total height. Nothing is placed while the
 * split pane still has zero height, so componentResized performs the initial placement.
 */
package com.selrimex.mt.swing;

import com.selrimex.mt.swing.dialog.LogPanel;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The main part of the editor screen: the content panel on top and the
 * tab pane with logging panels at the bottom.
 */
public final class MainWorkspacePanel extends JPanel implements TabListener, ComponentListener {

    private JSplitPane splitPane;

    private SplitContentPanel topPanel;

    private EditorTabPane bottomPanel;

    /**
     * The last tab count reported by the tab pane; 0 means there is no log tab, which keeps the
     * bottom hidden.
     */
    private int currentTab;

    private boolean bottomShown = false; // hidden initially

    /**
     * Stays -1 until the bottom is hidden after having been shown; getBottomHeight returns it
     * while the bottom is hidden.
     */
    private int savedBottomHeight = -1;

    /**
     * Becomes true on the first successful showing. Before that, setBottomVisible runs even when
     * the requested state already matches bottomShown, and getBottomHeight reports -1.
     */
    private boolean laidOut = false;

    /**
     * Creates the panel.
     */
    public MainWorkspacePanel() {
        super();

        getBottomPanel().addTabListener(this);
        this.currentTab = 0;

        setLayout(new BorderLayout());
        add(getSplitPane(), BorderLayout.CENTER);

        addComponentListener(this);
    }

    private JSplitPane getSplitPane() {
        if (splitPane == null) {
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, getTopPanel(), getBottomPanel());
            splitPane.setOpaque(true);

            // The top panel receives 80% of any extra height when the split pane is resized.
            splitPane.setResizeWeight(0.8);
        }
        return splitPane;
    }

    public final SplitContentPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new SplitContentPanel();
        }
        return topPanel;
    }

    public final EditorTabPane getBottomPanel() {
        if (bottomPanel == null) {
            bottomPanel = new EditorTabPane();
        }
        return bottomPanel;
    }

    private void setBottomVisible(final boolean b) {
        final int tot;
        // A height of zero means the split pane has not been laid out yet. The call is ignored,
        // and a later componentResized repeats it.
        if ((tot = getSplitPane().getHeight()) == 0) {
            return;
        }

        if (b == bottomShown && laidOut) {
            return;
        }

        bottomShown = b;
        if (bottomShown) {
            int defTabHeight = savedBottomHeight;
            if (savedBottomHeight == -1) {
                defTabHeight = SettingsManager.getInstance().getInt(SettingKey.keyCurrentMainTabPanelHeight);
            }
            if (defTabHeight == -1) {
                defTabHeight = tot / 3;
            }

            // Clamped so that at least 30 pixels stay on each side. For example, a total of 600
            // with no saved or stored height gives 200 and puts the divider at 400, while a stored
            // 590 is cut to 570.
            if (defTabHeight < 30) {
                defTabHeight = 30;
            }
            if (defTabHeight >= tot - 30) {
                defTabHeight = tot - 30;
            }

            getBottomPanel().setVisible(true);
            getSplitPane().setDividerLocation(tot - defTabHeight);
            getSplitPane().setDividerSize(5);
            laidOut = true;

        } else {
            if (laidOut) {
                // Remembers the height the user left, so the next showing restores it. Before the
                // first layout nothing is saved.
                savedBottomHeight = tot - getSplitPane().getDividerLocation();
            }
            getBottomPanel().setVisible(false);
            getSplitPane().setDividerSize(0);
        }
    }

    /** from ComponentListener */
    public final void componentHidden(final ComponentEvent e) {
    }

    /** from ComponentListener */
    public final void componentMoved(final ComponentEvent e) {
    }

    /** from ComponentListener */
    public final void componentResized(final ComponentEvent e) {
        if (!laidOut) // initial resizing event on visibility
        {
            setBottomVisible(currentTab > 0);
        }
    }

    /** from ComponentListener */
    public final void componentShown(final ComponentEvent e) {
    }

    /** from TabListener */
    public final void tabAdded(final int newTabCount) {
        // Shows the bottom only on the change from zero tabs to one; later additions keep the
        // current divider.
        if (this.currentTab == 0) // special case: first logger tab is about to be
        // added.
        {
            setBottomVisible(true);
        }
        this.currentTab = newTabCount;
    }

    /** from TabListener */
    public final void tabRemoved(final int newTabCount, final LogPanel target) {
        // Hides the bottom once the count reaches zero, then deactivates the logger of the removed
        // panel.
        if (newTabCount == 0) // last tab removed
        {
            setBottomVisible(false);
        }
        this.currentTab = newTabCount;
        target.getLogger().setActive(false);
    }

    /** from TabListener */
    public final void tabMaximized(final int newTabCount, final LogPanel target) {
        // Applies the same hiding rule as tabRemoved, then flags the target's logger as maximized
        // instead of inactive.
        if (newTabCount == 0) // no tab left
        {
            setBottomVisible(false);
        }

        this.currentTab = newTabCount;
        target.getLogger().setMaximized(true);

    }

    public final int getBottomHeight() {
        if (!laidOut) {
            return -1;
        }
        // While shown, this is the live height below the divider; while hidden, it is the height
        // saved when the bottom was hidden.
        return bottomShown ? (getSplitPane().getHeight() - getSplitPane().getDividerLocation()) : savedBottomHeight;
    }

}
