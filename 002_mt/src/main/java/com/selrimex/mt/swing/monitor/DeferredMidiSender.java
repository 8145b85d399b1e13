package com.selrimex.mt.swing.monitor;

import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.ValueListener;
import com.selrimex.mt.swing.alias2.PresetTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Queues the values reported by the GUI event poller and hands them to the preset table
 * on the AWT event thread, in the order they were received.
 */
public final class DeferredMidiSender implements ValueListener, Runnable
{
	/**
	 * Guarded by its own monitor; filled on the poller side and emptied on the event thread.
	 */
	private List pending = new ArrayList();

	public final void start()
	{
		// Values left from an earlier session are dropped before listening again.
		pending.clear();
		GuiEventPoller.getInstance().addValueListener( this );
	}

	public final synchronized void stop()
	{
		GuiEventPoller.getInstance().removeValueListener( this );
	}

	/**
	 * Loads every queued preset in arrival order. Runs posted for values already handled find the
	 * list empty and do nothing.
	 */
	public final void run()
	{
		synchronized( pending )
		{
			for( int i = 0; i < pending.size(); i++ )
				PresetTable.getInstance().refreshPreset( ( (Integer) pending.get( i ) ).intValue() );

			pending.clear();
		}
	}

	public final void valueChanged(String source, int nextPresetNumber)
	{
		synchronized( pending )
		{
			pending.add( Integer.valueOf( nextPresetNumber ) );
		}
		SwingUtilities.invokeLater( this );
	}
}
