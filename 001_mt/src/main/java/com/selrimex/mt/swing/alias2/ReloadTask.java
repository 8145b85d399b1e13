/*
 * Runnable that reloads a MidiAliasTableModel; pollingStarted queues it on the event thread.
 */
package com.selrimex.mt.swing.alias2;

final class ReloadTask implements Runnable {
    private MidiAliasTableModel model;
    ReloadTask(MidiAliasTableModel model){
        this.model = model;
    }
	@Override
	public final void run() {
		model.reload();
	}
}
