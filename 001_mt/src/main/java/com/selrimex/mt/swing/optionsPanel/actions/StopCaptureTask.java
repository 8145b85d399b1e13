package com.selrimex.mt.swing.optionsPanel.actions;

/**
 * Stop capture events on target window in GUI thread. 
 */
final class StopCaptureTask implements Runnable {
	/**
	 * Holds the panel so stopCapture can run later on the event dispatch thread.
	 */
	private WindowsTargetPanel owner;
	
	StopCaptureTask (WindowsTargetPanel owner) {
		this.owner = owner;
	}
		
	@Override
	public final void run() {
		owner.stopCapture();
	}
}
