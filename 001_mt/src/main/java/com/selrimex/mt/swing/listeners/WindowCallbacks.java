package com.selrimex.mt.swing.listeners;

/**
 * Used to retrieve info from child views.
 */
public interface WindowCallbacks {
    /*
     * Reports the window bounds and layout sizes.
     */
    public void notifyLayoutChanged(
            int left, int top, int width, int height, int rowHeight, int columnWidth, int channelHeight,
            String layoutID
    );

    /*
     * Called when the window is closed.
     */
    public void notifyClosed();
    
    /*
     * Reports a new size.
     */
    public void notifyResized( int width, int height );
}
