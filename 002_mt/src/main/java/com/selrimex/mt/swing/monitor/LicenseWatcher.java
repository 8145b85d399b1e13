package com.selrimex.mt.swing.monitor;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.PurchaseReminderDialog;
import com.selrimex.mt.swing.listeners.LogListener;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * This class monitors specific text messages from the log.
 * It displays dialogs to inform the user about the license status
 * and terminates the application if there is no valid license.
 * A failed CRC check is also detected here and terminates the application.
 * Any other message is shown as an error.
 */
public final class LicenseWatcher implements LogListener, Runnable
{
	private String dialogToken = null;
	private String trialToken = null;
	private String licenseToken = null;
	private String crcToken = null;
	private String tabletToken = null;

	private ArrayList queue = new ArrayList();

	/**
	 * The tokens are read once here. Later log text is compared to them by exact string equality.
	 */
	public LicenseWatcher()
	{
		this.crcToken = MTHighLevel.getVeronika();
		this.dialogToken = MTHighLevel.getLuis();
		this.trialToken = MTHighLevel.getIsidor();
		this.licenseToken = MTHighLevel.getTina();
		this.tabletToken = MTHighLevel.getAriane();
	}

	public final void run()
	{
		// Each run drains everything queued so far, so runs posted for messages already handled
		// find the queue empty.
		while( this.queue.size() > 0  )
		{
			String text;
			
			synchronized( this.queue )
			{
				// Takes the newest entry first, so messages queued together are handled in reverse
				// order.
				text = (String)this.queue.remove( this.queue.size() - 1 );
			}
			
			if( text.equals( this.trialToken ) )
				DialogHelper.showInformation( "The trial version ends in 2 minutes\t!" +
					" <br> You should save your project now!" );
				else if( text.equals( this.dialogToken ) )
				{
					PurchaseReminderDialog dia =
						new PurchaseReminderDialog( DialogHelper.getActiveFrame(), false );
	
					// Modal, so setVisible blocks until the user closes the dialog, which is then
					// disposed.
					dia.setModal( true );
					dia.setVisible( true );
					dia.dispose();
				}
				else if( text.equals( this.licenseToken ) )
				{
					DialogHelper.showInformation( "License check failed!\n" +
						"Press OK to exit." );
	
					// Each of the three failing cases ends the application after its message is
					// shown.
					ProjectActions.shutdown( false );
				}
				else if( text.equals( this.crcToken ) )
				{
					DialogHelper.showInformation( "CRC check failed!\n" +
						"Please reinstall " +
						MTHighLevel.getAppNameWithEdition() +
						"." );
	
					ProjectActions.shutdown( false );
				}
				else if( text.equals( this.tabletToken ) )
				{
					DialogHelper.showInformation( "No tablets attached.<br>" +
							"Please install the tablet driver and attach a tablet!<br>" +
							"Then restart " +
							 MTHighLevel.getAppNameWithEdition() +
							"." );
		
					ProjectActions.shutdown( false );
				}	// if token found
				else
				{
					// Text that matches no token is shown as an error with code "015", and the
					// application keeps running.
					MidiTranslator.reportError( "015", text );
				}
		}	// while tokens are available
	}	// run

	/**
	 * Info, error and warning text all take this path. Handling is deferred to the event thread.
	 */
	public final void logRx(String text)
	{
		synchronized( this.queue )
		{
			this.queue.add( text );
		}

		SwingUtilities.invokeLater( this );
	}
	
	public final void logError( String text) { this.logRx( text ); }
	public final void logTx( String text ){ this.logRx( text ); }
}
