package com.selrimex.mt.swing.listeners;

/**
 * Indicating a specific type of event from the system.
 */
public enum AppEvent {
	KeyCaptured,
    OtherInstanceStartedNoArgs;
    
    /**
     * Number of event kinds; it follows the constants automatically when one is added.
     */
    static final int eventCount = AppEvent.values().length;
}
