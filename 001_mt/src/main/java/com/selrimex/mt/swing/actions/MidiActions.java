/*
 * Builds and dispatches the MIDI menu commands. initActions lazily fills a static array, indexed
 * by MidiAction.index, with CommandAction objects that all report back to the single private
 * instance; getAction and createMenu trigger that fill first. When an action fires, onAction maps
 * its id back to a MidiAction constant and opens the matching editor or dialog, calls the native
 * layer, or panics or restarts the engine. Any Throwable is logged and reported instead of
 * propagated. lastEngineEnabled remembers the engine state last shown on the toolbar panic button.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.alias.AliasDialogResult;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.menu.MainToolBar;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public final class MidiActions implements CommandListener {
	private static MidiActions instance = new MidiActions();
	private static CommandAction actions[];
	/**
	 * Starts true to match the stopIcon the panic action is created with, so the icon is swapped
	 * only once the engine state really differs.
	 */
	private static boolean lastEngineEnabled = true;
	
	private MidiActions() {
	}
	
	@Override
	public final void onAction(CommandAction a)
	{
		try {
			// The id is the enum index that putAction stored, so values()[id] recovers the
			// constant; an id out of range throws and lands in the catch below.
			switch (MidiAction.values()[a.getId()]) {
				case projectDefaultPorts:
					ViewActions.showProjectEditor();
					break;
				
				case presetDefaultPorts:
					ViewActions.showPresetEditor();
					break;
				
				case virtualMidiPorts:
					ViewActions.showSettings("Virtual MIDI Ports");
					break;
				
				case midiRouter:
					 // Section index 2 of the project edit panel; showPanel passes it on to
					 // focusSection.
					 ViewActions.showPanel(EditPanelType.PROJECT, 2);
					break;
				
				case forceReloadMidi:
					MIDI.refreshDevList(true);
					break;
				
				case openUsedDevicesMidi:
					// The alias status dialog is requested only when the native project reports
					// unassigned aliases to query; otherwise the action does nothing.
					if (ProjectJNI.hasProjectUnassignedAliasesToBeQueried()) {
						ProjectActions.getAliasStatus();
					}
					break;
					
				case editProjectAliases:
					// getAliasStatus runs on every call, and the info message appears only when
					// its result says there are no aliases to edit.
					if(ProjectActions.getAliasStatus() == AliasDialogResult.NO_ALIASES_TO_EDIT) {
						MessageDialogs.showInfo("This project does not use any MIDI Port Aliases.");
					}
					break;
					
				case convertToSimpleMIDI:
					MidiTranslator.showWaitCursor();
					try {
						int result;
						// A negative result means failure before conversion, zero means nothing
						// converted, and a positive value is the count: for example 3 marks the
						// project changed, redisplays the preset and shows "3 MIDI actions were
						// successfully converted".
						result = ProjectJNI.convertProjectToSimpleMIDI();
						if(result < 0) {
							MessageDialogs.showError("An error occurred before conversion to Simple MIDI.");
							// This break leaves the switch from inside the try, and the finally
							// block still restores the cursor.
							break;
						}
						if(result == 0) {
							MessageDialogs.showInfo("No MIDI action could be converted from RAW to Simple MIDI.");
							break;
						}
						
						//conversion successful
						EditorStateManager.getInstance().markChanged();
						EditorStateManager.getInstance().fireUpdate(UpdateEvent.REDISPLAY_PRESET);
						EditorStateManager.getInstance().refresh();
						if(result == 1)
							MessageDialogs.showInfo("One MIDI action was successfully converted from RAW to Simple MIDI.");
						else
							MessageDialogs.showInfo(result + " MIDI actions were successfully converted from RAW to Simple MIDI.");
					}
					finally {
						// Runs on success, on both early breaks and on exceptions, so the wait
						// cursor set above never stays on.
						MidiTranslator.showDefaultCursor();
					}
					break;
					
				case panicMidi:
					//panic if the engine runs, otherwise start it again
					if(MTHighLevel.isEngineEnabled() == true)
						MTHighLevel.panic();
					else
						MTHighLevel.setEngineEnabled(true);
					// The state is read again after the call. Example: engine running, panic turns
					// it off, status false differs from lastEngineEnabled true, so the go icon is
					// shown; the next press enables it, status true differs from false, and the
					// stop icon returns.
					boolean status = MTHighLevel.isEngineEnabled();
					if(status != lastEngineEnabled) {	//redraw button only if status has changed
						lastEngineEnabled = status;
						ImageIcon iconToUse = status ? ToolbarIcons.stopIcon : ToolbarIcons.goIcon;
						MainToolBar.getInstance().getPanicButton().setIcon(iconToUse);	//set the new icon
					}
					break;
			}
		} catch (Throwable e) {
			// Errors are logged and shown with the action's name instead of escaping to the Swing
			// event thread.
			Constants.logError(this.getClass(), "Error in MIDI actions: " + e.getLocalizedMessage(), e);
			MidiTranslator.reportError(null, "executing MIDI|" + a.getValue(Action.NAME) + ": ", e);
		}
	}
	
	private static void initActions()
	{
		// Runs once; later calls return immediately because the array is already allocated.
		if(actions != null)
			return;
		
		// Sized by MidiAction.count so each constant's index has its own slot.
		actions = new CommandAction[MidiAction.count];

		putAction(MidiAction.projectDefaultPorts,
				"Project Default MIDI Ports",
				null,
				"Edit the Project Default MIDI Ports",
				null
		);

		putAction(MidiAction.presetDefaultPorts,
				"Preset Default MIDI Ports",
				null,
				"Edit the Preset Default MIDI Ports...",
				null
		);
		
		putAction(MidiAction.virtualMidiPorts,
				"Virtual MIDI Ports...",
				null,
				"Go to the Virtual MIDI Ports Settings",
				null
		);
		
		putAction(MidiAction.midiRouter,
				"MIDI Router (MIDI Thru)",
				null,
				"Edit MIDI Thru connections in the MIDI Router",
				null
		);
		
		putAction(MidiAction.forceReloadMidi,
				"Rescan MIDI Devices",
				null,
				"Rescan the list of MIDI devices",
				null
		);
		
		putAction(MidiAction.openUsedDevicesMidi,
				"Open Used Ports",
				null,
				"Open all MIDI ports which are used in the project.",
				null
		);
		
		putAction(MidiAction.editProjectAliases,
				"Edit Project Port Aliases",
				null,
				"Edit all MIDI Port Aliases which are used in the current project",
				null
			);
		
		putAction(MidiAction.convertToSimpleMIDI,
				"Convert RAW MIDI to Simple MIDI",
				null,
				"For all RAW MIDI actions, convert to Simple MIDI in the current project",
				null
			);
		
		// The panic action is the only one with an icon and an accelerator, Shift+Escape.
		putAction(MidiAction.panicMidi,
				"Panic: stop/start all MIDI messages",
				ToolbarIcons.stopIcon,
				"Panic: stop all MIDI messages and reset MIDI devices and stop the engine (Shift+ESC)",
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, KeyEvent.SHIFT_MASK)
		);
	}
	
	private static void putAction(MidiAction action, String caption, Icon icon, String desc, KeyStroke key)
	{
		// Every action shares the one listener instance and carries its enum index as id, which
		// onAction turns back into the constant.
		actions[action.index] = new CommandAction(instance, action.index, caption, icon, desc, key);
	}
	
	public static CommandAction getAction(MidiAction a)
	{
		// A null key returns null without triggering initialization.
		if(a == null) return null;
		initActions();
		return actions[a.index];
	}
	
	public static JMenu createMenu()
	{
		initActions();
		
		JMenu menu = new JMenu();
		menu.setMnemonic('M');
		menu.setText("MIDI");
		// Array order is enum declaration order, so the menu follows MidiAction, with separators
		// after the MIDI Router and Convert entries.
		for(CommandAction a : actions)
		{
			if(a != null) {
				menu.add(a.createMenuItem());
				if (a.getId() == MidiAction.midiRouter.index) {	//add separator
					menu.addSeparator();
				}
				else if (a.getId() == MidiAction.convertToSimpleMIDI.index) {	//add separator
					menu.addSeparator();
				}
			}
		}
		return menu;
	}
}
