/*
 * Callback taking an int, a string and an int; GuiEventPoller stores these listeners for type 9.
 */
package com.selrimex.mt.swing.listeners;

public interface StringEventListener {

	public abstract void onStringEvent(int nWhat, String s, int nText);
}
