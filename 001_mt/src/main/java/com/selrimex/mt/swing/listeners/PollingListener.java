/*
 * Notified when polling-started or polling-stopped events arrive through the dispatcher.
 */
package com.selrimex.mt.swing.listeners;

public interface PollingListener {
	void pollingStarted();
	void pollingStopped();
}
