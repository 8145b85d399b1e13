/*
 * Metal tabbed-pane delegate that loads two icons once for the class, widens each tab, installs
 * its own layout manager and paints the content area itself. A failure while loading the icons is
 * logged and kept in initError, and createUI then rethrows it, so no delegate is created without
 * them. Each createUI call copies BomeTheme.useBorders into a static flag shared by all instances.
 * paintContentBorder draws only while that flag is true and otherwise paints no content border at
 * all.
 */
package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

public class BomeTabbedPaneUI extends MetalTabbedPaneUI {
    static ImageIcon maximizeIcon;
    static ImageIcon closeIcon;

    private static boolean customPainting = false;
    private static RuntimeException initError = null;

    static {
        try {
            maximizeIcon = ImageLoader.loadIcon("/icons/panel_icon_maximize.gif");
            closeIcon = ImageLoader.loadIcon("/icons/icon_close_11.png");
        } catch (Throwable e1) {
            Constants.logError(BomeTabbedPaneUI.class, "Loading toolbar icons: "+e1.getLocalizedMessage(), e1);
            initError = new RuntimeException("Error initializing toolbar icons.", e1);
        }
    }

    public static ComponentUI createUI(final JComponent x) {
        if (initError != null) throw initError;

        // Static, so the latest createUI call decides content painting for every tab pane using
        // this class, including panes created earlier.
        customPainting = BomeTheme.useBorders;

        return new BomeTabbedPaneUI();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        // The layout manager is handed this delegate rather than the tab pane itself.
        return new TabButtonLayout(this);
    }

    /**
     * The tabbed pane this UI is installed on.
     */
    JTabbedPane getTabPane() {
        return tabPane;
    }

    @Override
    protected Rectangle getTabBounds(int tabIndex, Rectangle dest) {
        return super.getTabBounds(tabIndex, dest);
    }

    @Override
    protected Insets getTabInsets(int tabPlacement, int tabIndex) {
        // Works on a copy so the extra space is not written back into the insets object the
        // superclass hands out; e.g. right 10, top 2 become right 50, top 8.
        Insets insets = (Insets) super.getTabInsets(tabPlacement, tabIndex).clone();
        insets.right += 40;
        insets.top += 6;
        insets.bottom = insets.bottom;

        return insets;
    }

    @Override
    protected void paintContentBorder(Graphics graphics, final int tabPlacement, final int selectedIndex) {
        if (customPainting) {
            int width = tabPane.getWidth();
            int height = tabPane.getHeight();
            Insets insets = tabPane.getInsets();
            boolean tabsOverlapBorder = UIManager.getBoolean("TabbedPane.tabsOverlapBorder");
            boolean contentOpaque = UIManager.getBoolean("TabbedPane.contentOpaque");
            Color selectColor = UIManager.getColor("TabbedPane.selected");

            int x = insets.left;
            int y = insets.top;
            int w = width - insets.right - insets.left;
            int h = height - insets.top - insets.bottom;

            // calculate tab height
            int h2 = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
            int tabHeight = h2;
            if (tabsOverlapBorder) {
                tabHeight -= tabAreaInsets.bottom;
            }

            // fill region behind content area
            if (tabPane.getTabCount() > 0 && (contentOpaque || tabPane.isOpaque())) {
                Color color = UIManager.getColor("TabbedPane.contentAreaColor");

                if (color != null) {
                    graphics.setColor(color);
                } else if (selectColor != null && selectedIndex != -1) {
                    graphics.setColor(selectColor);
                } else {
                    graphics.setColor(tabPane.getBackground());
                }

                graphics.fillRect(x, y + tabHeight, w, h - tabHeight);
            }

            paintContentBorderTopEdge(graphics, tabPlacement, selectedIndex,
                    x, y + tabHeight, w, h - tabHeight);
            paintContentBorderLeftEdge(graphics, tabPlacement, selectedIndex,
                    x, y + tabHeight, w, h - tabHeight);
            paintContentBorderBottomEdge(graphics, tabPlacement, selectedIndex,
                    x, y + tabHeight, w, h - tabHeight);
            paintContentBorderRightEdge(graphics, tabPlacement, selectedIndex,
                    x, y + tabHeight, w, h - tabHeight);
        }
    }

}
