/*
 * Receives change and message notifications from a tablet action panel.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

public interface ActionPanelListener {
    public void onPanelChanged(TabletActionPanel panel);
    public void onPanelMessage(TabletActionPanel panel, String message);
}
