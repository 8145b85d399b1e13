package com.selrimex.mt.swing.alias2;

/**
 * The MIDI alias scope for the MidiAliasTableModel -- if we're associating alias
 * data with projects, presets or actions
 */
public enum AliasScope {
	/**
	 * The scope decides which MIDI calls read and write the default aliases.
	 */
	PROJECT,
    PRESET, 
    ACTION;
}
