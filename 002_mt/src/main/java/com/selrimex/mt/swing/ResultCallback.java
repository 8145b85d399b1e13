/*
 * Single-method callback interface through which a Marker result is delivered.
 */
package com.selrimex.mt.swing;

public interface ResultCallback {
	void onResult(Marker marker);
}
