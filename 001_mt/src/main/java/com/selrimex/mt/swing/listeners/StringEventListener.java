/*
 * Receives a string event with a vfUniqueId, a string value and a reserved int.
 */
package com.selrimex.mt.swing.listeners;

public interface StringEventListener {
	void stringEventReceived(int vfUniqueId, String value, int reserved);
}
