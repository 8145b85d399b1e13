package com.selrimex.mt.jni;

/**
 * Native codes 0..9 are assigned by explicit comparisons in MTHighLevel and
 * TTransChangePresetAction, not by ordinal. A new constant needs a code in both places.
 */
public enum TTransChangePresetAction$TPresetChangeType
{
	pcNext,
	pcPrevious,
	pcNamed,
	pcNumbered,
	pcEnableNamed,
	pcEnableNumbered,
	pcDisableNamed,
	pcDisableNumbered,
	pcEnableCurrent,
	pcDisableCurrent,
}
