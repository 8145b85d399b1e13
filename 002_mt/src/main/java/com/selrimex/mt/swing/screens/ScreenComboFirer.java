package com.selrimex.mt.swing.screens;

import javax.swing.event.ListDataEvent;

/**
 * Runnable that ScreenComboModel.fireAllChanged posts with invokeLater, so the whole-list change
 * event reaches the model's listeners on the event dispatch thread.
 */
final class ScreenComboFirer implements Runnable
{
    private ScreenComboModel owner;
    private ListDataEvent event;

	//----------------------------------------------------------------

	ScreenComboFirer(ScreenComboModel owner, ListDataEvent event) {
		super();
		this.owner = owner;
		this.event = event;
	}

	//----------------------------------------------------------------

	public final void run() {
		owner.fireContentsChanged(event);
	}
	
	//----------------------------------------------------------------

}
