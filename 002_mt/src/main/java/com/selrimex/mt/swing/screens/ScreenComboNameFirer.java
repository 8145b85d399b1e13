package com.selrimex.mt.swing.screens;

import javax.swing.event.ListDataEvent;

/**
 * Runnable that ScreenComboModel.screenNameChanged posts with invokeLater, so the single-row event
 * for a renamed screen reaches the model's listeners on the event dispatch thread.
 */
final class ScreenComboNameFirer implements Runnable
{
    private ScreenComboModel owner;
    private ListDataEvent event;

	//----------------------------------------------------------------

	ScreenComboNameFirer(ScreenComboModel owner, ListDataEvent event) {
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
