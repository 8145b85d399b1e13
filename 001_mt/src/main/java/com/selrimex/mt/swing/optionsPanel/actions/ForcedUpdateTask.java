package com.selrimex.mt.swing.optionsPanel.actions;

final class ForcedUpdateTask implements Runnable {
	private MouseActionPanel owner;

	ForcedUpdateTask(MouseActionPanel owner) {
		this.owner = owner;
	}

	@Override // java.lang.Runnable
	public final void run() {
		// Same as DeferredUpdateTask but passes true to endCapture.
		this.owner.endCapture(true);
	}
}
