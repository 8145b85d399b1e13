/*
 * Callback that receives a control event's src, trans, ctrlModifier and value.
 */
package com.selrimex.mt.swing.listeners;

public interface ControlEventListener {
	void controlEvent(String src, int trans, int ctrlModifier, int value);
}
