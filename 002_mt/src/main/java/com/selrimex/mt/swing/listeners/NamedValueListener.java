/*
 * Called for type 5 events with the event string and the fourth int.
 */
package com.selrimex.mt.swing.listeners;

public interface NamedValueListener {

	public abstract void onNamedValue(String field, int value);
}
