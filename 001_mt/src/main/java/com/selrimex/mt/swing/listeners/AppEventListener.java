package com.selrimex.mt.swing.listeners;

/**
 * For receiving events, e.g. key event, from the system.
 */
public interface AppEventListener {
	/**
	 * Receives each AppEvent reported by the system, such as a captured key.
	 */
	public void onAppEvent(AppEvent event);
}
