/*
 * Callback through which action panels report edits and text messages to their owner.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

public interface ActionPanelHost {
	
	/** Action edited. */
	void onActionChanged (ActionPanel2 sender);
	
	/** Action message. */
	void onActionMessage (ActionPanel2 sender, String message);
	
}
