package com.selrimex.mt.swing;

/**
 * Receives editor state update notifications from the EditorStateManager.
 */
public interface UpdateListener {
	/**
	 * Exceptions thrown here are reported and do not stop later listeners.
	 */
	void onUpdate(UpdateEvent code);
}
