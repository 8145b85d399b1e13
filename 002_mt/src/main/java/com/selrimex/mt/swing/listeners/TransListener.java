/*
 * Called for type 6 events whose first value is a valid TTransType index.
 */
package com.selrimex.mt.swing.listeners;

public interface TransListener {

	public abstract void onTrans(String field, int t1, int poly, int val);
}
