/*
 * Callback taking one int; GuiEventPoller stores these listeners for event type 2.
 */
package com.selrimex.mt.swing.listeners;

public interface ValueListener {

	public abstract void onValue(int value);
}
