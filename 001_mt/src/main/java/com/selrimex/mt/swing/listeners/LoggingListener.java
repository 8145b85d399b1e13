/*
 * Notified of logging connection, recording and playback changes, and file open or save with the
 * file name.
 */
package com.selrimex.mt.swing.listeners;

public interface LoggingListener {
	void onConnected();
	void onDisconnected();
	void onRecordStart();
	void onRecordStop();
	void onFileOpened(String fileName);
	void onFileSaved(String fileName);
	void onPlayStart();
	void onPlayStop();
}
