package com.selrimex.mt.swing.listeners;

/**
 * Used to notify panel listeners
 */
public interface PanelListener {
    public void onShow();
    public void onHide();
    /**
     * Receives the index of the newly selected row.
     */
    public void onSelectionChanged( final int row );
}
