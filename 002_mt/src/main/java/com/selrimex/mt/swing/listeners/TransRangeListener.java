/*
 * Called for type 7 events whose first value is a valid TTransType index.
 */
package com.selrimex.mt.swing.listeners;

public interface TransRangeListener {

	public abstract void onTransRange(String field, int t1, int n2, int val);
}
