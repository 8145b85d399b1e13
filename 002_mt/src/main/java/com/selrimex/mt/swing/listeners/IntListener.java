/*
 * GuiEventPoller calls this for type 4 events, passing the first int value.
 */
package com.selrimex.mt.swing.listeners;

public interface IntListener {

	public abstract void onIntValue(int i);
}
