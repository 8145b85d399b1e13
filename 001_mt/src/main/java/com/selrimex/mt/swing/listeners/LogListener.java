/*
 * Receives one log string per call, as Rx, Tx or error.
 */
package com.selrimex.mt.swing.listeners;

public interface LogListener {
	void logRx(String log);
	void logTx(String log);
	void logError(String log);
}
