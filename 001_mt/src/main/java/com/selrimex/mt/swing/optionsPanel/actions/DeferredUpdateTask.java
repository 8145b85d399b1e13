package com.selrimex.mt.swing.optionsPanel.actions;

final class DeferredUpdateTask implements Runnable {
	private boolean force;
	private MouseActionPanel owner;

	DeferredUpdateTask(MouseActionPanel owner) {
		this.owner = owner;
		this.force = false;
	}

	@Override // java.lang.Runnable
	public final void run() {
		// Calls endCapture with false. ForcedUpdateTask passes true.
		this.owner.endCapture(false);
	}
}
