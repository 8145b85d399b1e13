package com.selrimex.mt.swing.listeners;

/**
 * Listens to a 2D-message from some source.
 */
public interface PointListener {
    /**
     * @param eventId  the ID of the event, to help sort out sources of generation
     */
    public void onPointMoved( int eventId, double x, double y );
}
