/*
 * Type 13 callbacks: a port index, with -1 meaning none, a reset, or a change.
 */
package com.selrimex.mt.swing.listeners;

public interface PortIndexListener {

	public abstract void onPortIndex(int port);

	public abstract void onPortsReset();

	public abstract void onPortsChanged();
}
