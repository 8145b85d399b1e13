/*
 * Lists the MIDI menu commands; index mirrors each ordinal and count holds the constant total, for
 * sizing and addressing action arrays.
 */
package com.selrimex.mt.swing.actions;

public enum MidiAction {
	projectDefaultPorts,
	presetDefaultPorts,
	virtualMidiPorts,
	midiRouter,	
	forceReloadMidi,
	openUsedDevicesMidi,
	editProjectAliases,
	convertToSimpleMIDI,
	panicMidi;
	
	public final int index;
	public static final int count;
	
	private MidiAction()
	{
		this.index = this.ordinal();
	}
	
	static {
		count = values().length;
	}
}
