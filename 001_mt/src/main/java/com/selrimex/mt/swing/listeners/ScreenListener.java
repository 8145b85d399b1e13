/*
 * Receives screen list change brackets, screen and name changes, and control changes keyed by
 * screen id and control index.
 */
package com.selrimex.mt.swing.listeners;

public interface ScreenListener {
	void screenListChangeStart();
	void screenListChangeEnd();
	void screenChanged(int event);
	void screenNameChanged(int id);
	void screenControlValue1Changed(int screenId, int controlIndex, int value);
	void screenControlValue2Changed(int screenId, int controlIndex, int value);
	void screenControlChanged(int screenId, int controlId);
}
