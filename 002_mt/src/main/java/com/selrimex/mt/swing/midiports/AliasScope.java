package com.selrimex.mt.swing.midiports;

/**
 * The scope defines how to deal with the selected aliases.
 * The scope depends on the selected preset or action.
 */
public enum AliasScope {
	
	/** The aliases belong to the project */
	PROJECT,
	
	/** Each preset owns its assigned aliases */
	PRESET, 
	
	/** Each action owns its assigned aliases */
	ACTION;

}
