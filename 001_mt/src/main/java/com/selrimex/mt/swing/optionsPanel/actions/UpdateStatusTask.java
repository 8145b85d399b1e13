/*
 * Runnable that writes a captured target name and its status text into a WindowsTargetPanel, then
 * ends that panel's capture; it touches Swing components, so it must run on the GUI thread.
 */
package com.selrimex.mt.swing.optionsPanel.actions;

import com.selrimex.mt.swing.models.SwingUtils;

/**
 * Set target window name state in GUI thread. 
 */
final class UpdateStatusTask implements Runnable {
	
	private String targetText;
	private String statusText;
	private WindowsTargetPanel owner;
	
	UpdateStatusTask (WindowsTargetPanel owner, String targetText, String statusText) {
		this.owner = owner;
		this.targetText = targetText;
		this.statusText = statusText;
	}
		
	@Override
	public final void run() {
  	SwingUtils. setTextKeepCaret (owner.targetField, targetText);
		// The panel creates statusLabel only on Windows, so it can be null here.
		if (owner.statusLabel != null)
	  	 owner.statusLabel. setText (statusText);
		owner.stopCapture();
	}
}
