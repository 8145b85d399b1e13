package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;

import java.util.Comparator;

/**
 * Sorts ScreenControls by their text, so that lists display them by name.
 */
final class ScreenControlNameComparator implements Comparator {

	/**
	 * ScreenControls are sorted alphabetically, according to the control's 
	 * toString() text.
	 */
	public final int compare(Object o1, Object o2) {
		// Any element that is not a ScreenControl throws ClassCastException. String.compareTo is
		// case-sensitive, so uppercase names sort before lowercase ones.
		ScreenControl c1 = (ScreenControl)o1;
		ScreenControl c2 = (ScreenControl)o2;
		
		return c1.toString().compareTo(c2.toString());
	}
}
