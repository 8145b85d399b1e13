package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.jni.TTransTabletAction;
import com.selrimex.mt.jni.screens.ScreenControl;

import javax.swing.JPanel;

/**
 * Base panel for the tablet action editors.
 */
abstract class TabletActionPanel extends JPanel {

    /**
     * A registered listener for this panel.
     */
    protected ActionPanelListener listener;
    
    /**
     * Checks if the current content in the GUI can be translated to an action.
     */
    public abstract boolean isContentValid();

    /**
     * Loads the panel's controls from the given action.
     */
    public abstract void load(TTransTabletAction action);

    /**
     * Tells the panel to transfer the content from the GUI to an open translation.
     */
    public abstract void commit();

    /**
     * Checks if this panel is dirty.
     */
    public abstract boolean isDirty();

    /**
     * Tells the panel to handle a pen event.
     */
    public abstract void handlePen(int xRAW, int yRAW, int pressure, ScreenControl sdm, TTransTabletAction.PenPosition direction);
    
    /**
     * Tells if this panel is read-only.
     */
    public boolean isReadOnly() {
        // Panels are editable unless a subclass overrides this to return true.
        return false;
    }
    
}
