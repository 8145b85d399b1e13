/*
 * Orders ScreenControl objects by comparing their toString text. Passing anything that is not a
 * ScreenControl throws ClassCastException.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;

import java.util.Comparator;

final class ScreenControlComparator implements Comparator {    
    public final int compare(Object a, Object b) {
        ScreenControl sc1 = (ScreenControl) a;
        ScreenControl sc2 = (ScreenControl) b;
        
        return sc1.toString().compareTo(sc2.toString());
    }
}
