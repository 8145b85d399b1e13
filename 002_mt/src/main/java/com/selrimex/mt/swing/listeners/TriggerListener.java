/*
 * Called for type 3 events; none of the event's values are passed.
 */
package com.selrimex.mt.swing.listeners;

public interface TriggerListener {

	public abstract void onTrigger();
}
