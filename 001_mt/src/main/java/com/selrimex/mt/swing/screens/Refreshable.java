/*
 * Callback a ScreenPanel runs after rebuilding its controls or when its screen is renamed.
 */
package com.selrimex.mt.swing.screens;

public interface Refreshable {
	public void refresh();
}
