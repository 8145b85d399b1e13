/*
 * Callback that receives a control state's trName, trIndex, ctrlModifier and value.
 */
package com.selrimex.mt.swing.listeners;

public interface ControlStateListener {
	void controlState(String trName, int trIndex, int ctrlModifier, int value);
}
