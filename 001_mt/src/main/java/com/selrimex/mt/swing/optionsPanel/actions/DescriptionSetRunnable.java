/*
 * Deferred step from the description listener: it ticks the description box while callbacks are
 * muted, then unmutes them and stores the description through apply().
 */
package com.selrimex.mt.swing.optionsPanel.actions;

final class DescriptionSetRunnable implements Runnable {

	private MidiActionPanel panel;

	DescriptionSetRunnable(MidiActionPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void run()
	{
		panel.suppressDepth++;
		try
		{
			panel.descriptionCheckBox.setSelected(true);
		}
		finally
		{
			panel.suppressDepth--;
		}
		panel.apply();			
    }
}
