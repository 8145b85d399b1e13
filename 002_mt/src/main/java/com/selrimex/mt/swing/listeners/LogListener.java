/*
 * Text callbacks at three levels; GuiEventPoller stores these listeners for event type 1.
 */
package com.selrimex.mt.swing.listeners;

public interface LogListener {

	public abstract void logInfo(final String s);

	public abstract void logWarning(final String s);

	public abstract void logError(final String s);
}
