/*
 * Swing actions that open the modal settings dialog, either on its default page or on the virtual
 * MIDI ports page. The dialog is held in a static field, so all instances and the static
 * showSettings share one dialog that is built once and reused.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsDialog;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public final class SettingsAction extends AbstractAction {
//---------------------------------------------------------------------------------------
//
// Static variables

	private static SettingsDialog  settingsWindow = null;

//---------------------------------------------------------------------------------------
//
// Instance variables

	private SettingsCommand command;

//---------------------------------------------------------------------------------------
//
// constructor

	public SettingsAction (String text, Icon icon, String describe, SettingsCommand paramCommand)
	{
		super (text, icon);
		command  = paramCommand;
		putValue (Action.SHORT_DESCRIPTION, describe);
		// Settings actions get no keyboard shortcut.
		putValue (Action.ACCELERATOR_KEY, null);
	}

//---------------------------------------------------------------------------------------
//
// Action handling

	public final void actionPerformed(ActionEvent e)
	{
		try {
			Constants.logDebug (getClass(), "Action [" + getValue (Action.NAME) + "] performed!");
			switch (command) {
				case settingsWindow:
					showSettings (null);
					break;
				case virtualMidiPortsMidi:
					showSettings ("Virtual MIDI Ports");
					break;
			}
		}
		catch (Throwable ex) {
			Constants.logError (getClass(), "Error in options actions: " + ex.getLocalizedMessage(), ex);
			MidiTranslator.reportError (null, "executing Option|" + getValue (Action.NAME) + ": ", ex);
		}
	}

	/**
	 * sPage is null from the settings command and "Virtual MIDI Ports" from the ports command; the
	 * dialog is placed at the stored left and top, and the call blocks while the modal dialog is
	 * shown.
	 */
	public static void showSettings (String sPage)
	{
		if (settingsWindow == null) {
			Dimension dimSettingsWindow = new Dimension (SettingsManager.getInstance().getInt (SettingKey.keySettingsWindowWidth),
					SettingsManager.getInstance().getInt (SettingKey.keySettingsWindowHeight));
			settingsWindow = new SettingsDialog (DialogHelper.getActiveFrame());
		}

		settingsWindow.selectCaption (sPage);

		final Point pointSettingsLocation = new Point();
		pointSettingsLocation.translate (SettingsManager.getInstance().getInt (SettingKey.keySettingsWindowLeft),
				SettingsManager.getInstance().getInt (SettingKey.keySettingsWindowTop));

		settingsWindow.setModal(true);
		settingsWindow.setLocation (pointSettingsLocation);
		settingsWindow.setVisible (true);

		// dispose frees native resources only; the dialog object stays cached for the next call,
		// so isSettingsWindowOpen stays true once it has been built.
		settingsWindow.dispose();
	}

	public static boolean isSettingsWindowOpen()
	{
		return (settingsWindow != null);
	}

	public static SettingsDialog getSettingsWindow()
	{
		return settingsWindow;
	}

}
