/*
 * Callback for an int value and its string data being updated or reset.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

public interface ValueUpdateCallback {

	void onValueUpdate( int value, String data);
	
	void onValueReset( final int value, final String data);
}
