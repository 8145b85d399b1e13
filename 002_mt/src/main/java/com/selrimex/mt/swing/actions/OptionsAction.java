/*
 * Swing actions for MIDI options: reloading the device list, closing or opening devices, and the
 * panic button. Each instance dispatches its OptionsCommand in actionPerformed and logs and
 * reports any Throwable instead of passing it on. The panic commands also keep the go/stop icon in
 * step with the engine state: the toolbar instance changes its own icon, while a menu instance
 * changes the icon of the action set with setLinkedAction.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.monitor.DeviceListCache;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public final class OptionsAction extends AbstractAction {
//---------------------------------------------------------------------------------------
//
// Instance variables
	
	private OptionsCommand command;
	/**
	 * Action whose icon a non-toolbar panic press updates; while null, such a press changes no
	 * icon.
	 */
	private OptionsAction linkedAction;
	/**
	 * Last engine state this action has shown as an icon; it starts true, so the icon changes only
	 * when a press finds a different state.
	 */
	private boolean engineEnabled = true;

//---------------------------------------------------------------------------------------
//
// constructor
	
	public OptionsAction (String text, Icon icon, String describe, KeyStroke accelerator,
	                      OptionsCommand paramCommand)
	{
		super (text, icon);
		command  = paramCommand;
		putValue (Action.SHORT_DESCRIPTION, describe);
		putValue (Action.ACCELERATOR_KEY, accelerator);
	}

//---------------------------------------------------------------------------------------
//
// Action handling
	
	public final void actionPerformed(ActionEvent e)
	{
		try {
			Constants.logDebug (getClass(), "Action [" + getValue (Action.NAME) + "] performed!");
			switch (command) {
				case forceReloadMidi:
					reloadMidi();
					break;
				case closeAllDevicesMidi:
					closeAllDevices();
					break;
				case openUsedDevicesMidi:
					openUsedDevices();
					break;
				case panicMidi:
					panicMidi(false);
					break;
				case panicMidiToolbar:
					panicMidi(true);
					break;
			}
		}
		catch (Throwable ex) {
			Constants.logError (getClass(), "Error in options actions: " + ex.getLocalizedMessage(), ex);
			MidiTranslator.reportError (null, "executing Option|" + getValue (Action.NAME) + ": ", ex);
		}
	}
	
	//---------------------------------------------------------------------------------------
	//
	// Private methods
	
	private static void openUsedDevices()
	{
		List aliasList = MIDI.getAliasListUsedInProject();
		
		// Each alias is opened on its own; a failure reports the device name and the loop goes on
		// to the next alias.
		for (int i = 0, nAliasCount = aliasList.size(); i < nAliasCount; i++) {
			MIDI.Alias anAlias = (MIDI.Alias) aliasList.get (i);
			
			try { anAlias.open();	} catch (Exception ex) {
				MidiTranslator.reportError ("Error opening device: " + anAlias.getDevName());
			}
		}
	}
	
	private static void closeAllDevices()
	{
		List aliasList;
		
		// Two passes that differ only in the first two flags of getAliasList; each closes only
		// aliases that are open, and a false result from close is reported without stopping the
		// pass.
		aliasList = MIDI.getAliasList (true, false, true, true, true, false);
		for (int i = 0, nAliasCount = aliasList.size(); i < nAliasCount; i++) {
			MIDI.Alias anAlias = (MIDI.Alias) aliasList.get (i);
			if (anAlias.isOpen())
				if (!anAlias.close())
					MidiTranslator.reportError ("MIDI Device: " + anAlias.getDevName() + " cannot be closed");
		}
		
		aliasList = MIDI.getAliasList (false, true, true, true, true, false);
		for (int i = 0, nAliasCount = aliasList.size(); i < nAliasCount; i++) {
			MIDI.Alias anAlias = (MIDI.Alias) aliasList.get (i);
			if (anAlias.isOpen())
				if (!anAlias.close())
					MidiTranslator.reportError ("MIDI Device: " + anAlias.getDevName() + " cannot be closed");
		}
	}
	
	public static void reloadMidi()
	{
		DeviceListCache.getInstance().refreshDevices (true, true);
	}
	
	private void panicMidi (boolean fromToolbarButton)
	{
		// A press while the engine runs sends a panic and leaves it running; a press while it is
		// disabled only enables it.
		if (MTHighLevel.isEngineEnabled()) {
			MTHighLevel.panic();
		}
		else {
			MTHighLevel.setEngineEnabled (true);
		}

		final boolean isToolbarButton = fromToolbarButton;

		boolean currentState = MTHighLevel.isEngineEnabled();
		// Example: engineEnabled is false and the engine was off; after enabling, currentState is
		// true, so the icon becomes stopIcon and engineEnabled becomes true.
		if (currentState != engineEnabled) {
			ImageIcon iconGoStop = currentState ? ToolbarIcons.stopIcon : ToolbarIcons.goIcon;
			engineEnabled = currentState;
			if (isToolbarButton)
				this.putValue (Action.SMALL_ICON, iconGoStop);
			else {
				if (this.linkedAction != null)
					this.linkedAction.putValue (Action.SMALL_ICON, iconGoStop);
			}
		}
	}

	public final void setLinkedAction (OptionsAction action)
	{
		linkedAction = action;
	}
}
