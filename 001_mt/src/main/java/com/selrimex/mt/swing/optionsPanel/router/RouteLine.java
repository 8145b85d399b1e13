package com.selrimex.mt.swing.optionsPanel.router;

/**
 * End points of a route line in the router panel, in panel coordinates. One instance is reused
 * for every route while painting.
 */
final class RouteLine {
	int startX;
	int startY;
	int endX;
	int endY;
}
