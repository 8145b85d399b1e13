/*
 * Callbacks the router panel fires on selection change, route addition and removal.
 */
package com.selrimex.mt.swing.optionsPanel.router;

public interface RouteListener {
	void onSelectionChanged(boolean hasSelection);

	void onRouteAdded();

	void onRouteRemoved();
}
