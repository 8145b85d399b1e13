/*
 * Receives a TTransMidiAction together with flags for key-down and key-up.
 */
package com.selrimex.mt.swing.listeners;

import com.selrimex.mt.jni.TTransMidiAction;

public interface MidiActionListener {
	void midiActionReceived(TTransMidiAction action, boolean isKeyDown, boolean isKeyUp) ;
}
