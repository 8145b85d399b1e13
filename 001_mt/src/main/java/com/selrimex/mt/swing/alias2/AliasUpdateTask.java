/*
 * Deferred step that applies the aliases parsed from the panel's name field to the table model and
 * refreshes the panel's controls. It then clears pendingUpdate in a finally block, so the flag is
 * reset even if the update throws.
 */
package com.selrimex.mt.swing.alias2;

import java.util.List;

final class AliasUpdateTask implements Runnable
{
	private List aliases;
	private MidiPortPanel panel;

	AliasUpdateTask(final MidiPortPanel panel, final List alt)
	{
		this.panel = panel;
		this.aliases = alt;
	}

	public final void run()
	{
		try
		{
		panel.getAliasTable().getTableModel().setSelectedAliases(aliases);
		
		panel.updateEnabledState();
		panel.updateButtonStates();
			}
		finally
		{
			panel.pendingUpdate = false;
		}
	}
}
