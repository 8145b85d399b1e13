/*
 * Receives a status, a source string and a value for each MIDI event.
 */
package com.selrimex.mt.swing.listeners;

public interface MidiListener {
	void midiReceived(int status, String source, int value);
}
