/*
 * Called for type 12 events with a 16-bit index and two fractions in [0, 1).
 */
package com.selrimex.mt.swing.listeners;

public interface PanListener {

	public abstract void onPan(int in, double d, double d2);
}
