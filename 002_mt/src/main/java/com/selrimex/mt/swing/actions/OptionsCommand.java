/*
 * Options menu and toolbar commands that OptionsAction dispatches on.
 */
package com.selrimex.mt.swing.actions;

public enum OptionsCommand {
	forceReloadMidi,
	closeAllDevicesMidi,
	openUsedDevicesMidi,
	panicMidi,
	panicMidiToolbar
}
