/*
 * Settings commands that SettingsAction dispatches on.
 */
package com.selrimex.mt.swing.actions;

public enum SettingsCommand {
	settingsWindow,
	virtualMidiPortsMidi
}
