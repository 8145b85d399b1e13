/*
 * Runnable, queued by pollingStopped on the event thread, that marks every alias row updated.
 */
package com.selrimex.mt.swing.alias2;

final class RepaintTask implements Runnable {
    private MidiAliasTableModel model;
    RepaintTask(MidiAliasTableModel model){
        this.model = model;
    }
	@Override
	public final void run() {
		this.model.fireAllRowsUpdated();
	}
}
