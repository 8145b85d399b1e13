/*
 * Bridges rule editing to native code. The short overloads read the current track and preset from
 * the TrackSelection singleton and return null, 0 or false when the selection isn't valid. The
 * overloads with explicit indices go straight to native code. RuleOperation values cross the
 * boundary as ordinals, and getRule hands an empty Rule for native code to fill.
 */
package com.selrimex.mt.jni;

import com.selrimex.mt.swing.TrackSelection;
import com.selrimex.mt.swing.optionsPanel.rules.Rule;
import com.selrimex.mt.swing.optionsPanel.rules.RuleOperation;

public class RulesJNI {
    /**
     * No recursion happens here: three int arguments select the native overload.
     */
    public static String getRuleDisplayText(int nRuleIndex) {
		TrackSelection oTrackSelection = TrackSelection.getInstance();
		if (oTrackSelection.isValid()) {
	    	return RulesJNI.getRuleDisplayText(oTrackSelection.getTrackIndex(), oTrackSelection.getPresetIndex(), nRuleIndex);			
		}
		else {
			return null;
		}        
    }
    public static native String getRuleDisplayText(int nTrackIndex, int nPresetIndex, int nRuleIndex);

    public static int getRuleCount() { 
		TrackSelection oTrackSelection = TrackSelection.getInstance();
		if (oTrackSelection.isValid()) {
	    	return RulesJNI.getRuleCount(oTrackSelection.getTrackIndex(), oTrackSelection.getPresetIndex());			
		}
		else {
			return 0;
		}        
    }
    public static native int getRuleCount(int nTrackIndex, int nPresetIndex);

    public static boolean addRule(int nAtIndex, boolean bGiveGoToALabel, RuleOperation oOperation) {
		TrackSelection oTrackSelection = TrackSelection.getInstance();
		if (oTrackSelection.isValid()) {
	    	// The ordinal is the operation code native code receives, so the order of the
	    	// RuleOperation constants must match the native side.
	    	return RulesJNI.addRule(oTrackSelection.getTrackIndex(), oTrackSelection.getPresetIndex(), nAtIndex, bGiveGoToALabel, oOperation.ordinal());			
		}
		else {
			return false;
		}        
	}    
    public static boolean addRule(int nTrackIndex, int nPresetIndex, int nAtIndex, boolean bGiveGoToALabel, RuleOperation oOperation) {
    	return RulesJNI.addRule(nTrackIndex, nPresetIndex, nAtIndex, bGiveGoToALabel, oOperation.ordinal());
    }
    private static native boolean addRule(int nTrackIndex, int nPresetIndex, int nAtIndex, boolean bGiveGoToALabel, int nOperation);
    
    public static native String[] parseCode(int nTrackIndex, int nPresetIndex, String sCode);
    
    public static native void parseLine(int nTrackIndex, int nPresetIndex, int nIndex, String sText);
    
    public static Rule getRule(int nTrackIndex, int nPresetIndex, int nIndex) {
    	Rule oRule = new Rule();
    	// nPopulateRule writes into the new Rule. When it returns false, that object is discarded
    	// and the caller gets null.
    	if (RulesJNI.nPopulateRule(oRule, nTrackIndex, nPresetIndex, nIndex)) {
    		return oRule;
    	} else {
    		return null;
    	}
    }
    private static native boolean nPopulateRule(Rule oRule, int nTrackIndex, int nPresetIndex, int nIndex);
}
