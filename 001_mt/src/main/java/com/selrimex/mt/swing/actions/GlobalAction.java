/*
 * Identifies each global keyboard command. Its index equals its ordinal, so an action id maps back
 * to a constant through values().
 */
package com.selrimex.mt.swing.actions;

public enum GlobalAction {
	
	nextTranslator,
	prevTranslator,
	nextPreset,
	prevPreset,
	focusProject,
	focusPresetList,
	focusTranslatorList,
	focusProperties,
	toggleLogWindow,
	focusLogWindow,
	cycleSections1,
	cycleSections2;
	
	public final int index;
	public static final int COUNT = GlobalAction.values().length;

	private GlobalAction() {
		index = ordinal();
	}

}
