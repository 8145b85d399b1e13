/*
 * Metal tabbed pane UI that loads two panel icons once per class, lays tabs out with
 * TabButtonLayout, makes each tab larger and draws no content border. A failed icon load is logged
 * once when the class loads and is then thrown from every createUI call, so no tabbed pane can be
 * built with this UI after that.
 */
package com.selrimex.mt.swing.lookAndFeel;

import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.actions.MainActions;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * The BomeTabbedPaneUI is a special ComponentUI for connection the tabbed pane with the
 * Bome LaF.
 */
public class BomeTabbedPaneUI extends MetalTabbedPaneUI {
    static ImageIcon maximizeIcon;
    static ImageIcon closeIcon;

    /**
     * Non-null only when the static icon loading failed; holds the cause for createUI.
     */
    private static RuntimeException initError = null;

    static {
        try {
            maximizeIcon = ImageLoader.loadImageIcon("/icons/panel_icon_maximize.gif");
            closeIcon = ImageLoader.loadImageIcon("/icons/panel_icon_close.gif");
        }
        catch (Throwable e) {
            // Logs with MainActions.class as the source class.
            AppEnvironment.logErrorWithException(MainActions.class, "Loading toolbar icons: " + e.getLocalizedMessage(), e);
            initError = new RuntimeException("Error initializing toolbar icons.", e);
        }
    }
    
    public static ComponentUI createUI(JComponent c) {
    	if (initError != null) {
    		throw initError;
    	}
        return new BomeTabbedPaneUI();
    }

    protected LayoutManager createLayoutManager() {
            return new TabButtonLayout(this);
    }

    protected Insets getTabInsets(int tabPlacement, int tabIndex) {
        Insets inInsets = super.getTabInsets(tabPlacement, tabIndex);

        // Cloned so the Insets object returned by the superclass is left unchanged. Example: a top
        // of 3 and right of 6 become 9 and 46, and the bottom stays as it was.
        Insets outInsets = (Insets) inInsets.clone();
        outInsets.right += 40;
        outInsets.top += 6;
        outInsets.bottom -= 0;

        return outInsets;
    }

    /**
     * Left empty, so no border is drawn around the tab content area.
     */
    protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
    }
    
}
