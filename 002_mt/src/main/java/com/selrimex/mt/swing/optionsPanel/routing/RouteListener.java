/*
 * Callbacks that a RoutingPanel sends when the route selection changes, a route is created or a
 * route is deleted.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

import com.selrimex.mt.jni.MIDI;

public interface RouteListener
{
    void selectionChanged(boolean selected);

    void routeSelected(MIDI.Route route);

    void routeDeleted();
}
