/*
 * Callback for an extended control change: src, transType, modifier, control, value.
 */
package com.selrimex.mt.swing.listeners;

public interface ExtendedControlListener {
	void extendedControlChanged(String src, int transType, int modifier, int control, int value);
}
