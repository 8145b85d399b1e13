/*
 * Notified with a source string and an index when a value changes.
 */
package com.selrimex.mt.swing.listeners;

public interface ValueListener {
	void valueChanged(String source, int index);
}
