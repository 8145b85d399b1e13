package com.selrimex.mt.swing.optionsPanel.routing;

/**
 * End points of a route line in the routing panel, in panel coordinates. One instance is reused
 * for every route while painting.
 */
final class Segment {

    int x1, y1, x2, y2;
}
