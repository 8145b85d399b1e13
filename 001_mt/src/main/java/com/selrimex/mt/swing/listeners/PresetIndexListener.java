/*
 * Receives the new preset index when a preset index event arrives.
 */
package com.selrimex.mt.swing.listeners;

public interface PresetIndexListener {
	void presetIndexChanged(int index);
}
