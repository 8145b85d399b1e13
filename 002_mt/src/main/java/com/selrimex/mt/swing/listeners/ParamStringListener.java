/*
 * Called for type 10 events with the first int, the string and the fourth int.
 */
package com.selrimex.mt.swing.listeners;

public interface ParamStringListener {

	public abstract void onParamString(int param, String s, int nEdit);
}
