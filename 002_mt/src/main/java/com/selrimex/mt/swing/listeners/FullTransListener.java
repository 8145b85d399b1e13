/*
 * GuiEventPoller calls this for native event type 8, with the event string and four ints.
 */
package com.selrimex.mt.swing.listeners;

public interface FullTransListener {

	public abstract void onFullTrans(String field, int t1, int n2, int n3,
	                                 int val);
}
