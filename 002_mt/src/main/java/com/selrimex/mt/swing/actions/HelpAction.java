/*
 * Swing actions behind the Help menu items, each bound to one HelpCommand given at construction.
 * actionPerformed switches on that command and either shows a dialog (about splash, wizard,
 * license key) or passes a document path to DesktopLauncher. The wizard dialog is held in a static
 * field shared by all instances, so it is built once and then reused. Any Throwable from a command
 * is logged and shown in an error dialog rather than passed on.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.DesktopLauncher;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.SplashWindow;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.LicenseKeyDialog;
import com.selrimex.mt.swing.dialogs.WizardDialog;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class HelpAction extends AbstractAction {
//---------------------------------------------------------------------------------------
//
// Static variables

	private static WizardDialog wizardWindow = null;

//---------------------------------------------------------------------------------------
//
// Instance variables
	
	private HelpCommand command;

//---------------------------------------------------------------------------------------
//
// constructor
	
	public HelpAction (String text, Icon icon, String describe, KeyStroke accelerator,
	                   HelpCommand paramCommand)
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
		String docPath = null;
		
		try {
			AppEnvironment.logDebug (getClass(), "Action [" + getValue (Action.NAME) + "] performed!");
			switch (command) {
				case about:
					showAbout();
					break;
				case wizard:
					showWizard();
					break;
				case help:
					docPath = AppEnvironment.getDocDir() + "/manual.pdf";
					// Paths are built with '/' and converted for the platform, so where the
					// separator is a backslash every '/' in the full path, including any in the
					// doc directory, is replaced.
					if (File.separatorChar != '/')
						docPath = docPath.replace ('/', File.separatorChar);
					DesktopLauncher.open (docPath);
					break;
				case purchase:
					openPurchasePage();
					break;
				case licenseWindow:
					showLicenseWindow();
					break;
				case readme:
                    // On macOS the readme is read from the doc directory, elsewhere from the
                    // executable's directory.
                    if (AppEnvironment.isMacOs())
                        docPath = AppEnvironment.getDocDir() + "/readme.txt";
                    else
					    docPath = AppEnvironment.getExeDir() + "/readme.txt";
					if (docPath != null) {
    					if (File.separatorChar != '/')
    						docPath = docPath.replace ('/', File.separatorChar);
    					DesktopLauncher.open (docPath);
					}
					break;
			}
		}
		catch (Throwable ex) {
			// Catching Throwable keeps a failed command from escaping into the Swing event thread;
			// the error details name the action by its NAME value.
			AppEnvironment.logErrorWithException (getClass(), "Error in help actions: " + ex.getLocalizedMessage(), ex);
			MidiTranslator.showErrorDetails (null, "executing Help|" + getValue (Action.NAME) + ": ", ex);
		}
	}

	public static void showAbout()
	{
		SplashWindow splash = new SplashWindow (DialogHelper.getActiveFrame(), -1);
		splash.showEditionInfo();
	}

	public static void openPurchasePage()
	{
		String docPath = AppEnvironment.getDocDir() + "/purchase.html";
		if (File.separatorChar != '/')
			docPath = docPath.replace ('/', File.separatorChar);
		DesktopLauncher.open (docPath);
	}

	/**
	 * True once showWizard has created the dialog, whether or not it is visible.
	 */
	public static boolean isWizardOpen()
	{
		return (wizardWindow != null);
	}

	public static WizardDialog getWizardWindow()
	{
		return wizardWindow;
	}

	//---------------------------------------------------------------------------------------
	//
	// Private methods
	
	private void showWizard()
	{
		// The size is read from settings only when the dialog is first built; later calls reuse
		// the cached dialog as it is.
		if (wizardWindow == null) {
			Dimension dimWizardWindow = new Dimension (SettingsManager.getInstance().getInt (SettingKey.keyWizardWindowWidth),
							SettingsManager.getInstance().getInt (SettingKey.keyWizardWindowHeight));
			wizardWindow = new WizardDialog (DialogHelper.getActiveFrame(), dimWizardWindow);
		}
		
		// Translating the origin puts the dialog at the stored left and top on every call, e.g.
		// left 120 and top 80 give (120, 80).
		Point wizardLocation = new Point();
		wizardLocation.translate (SettingsManager.getInstance().getInt (SettingKey.keyWizardWindowLeft),
		                           SettingsManager.getInstance().getInt (SettingKey.keyWizardWindowTop));
		
		wizardWindow.setModal(true);
		wizardWindow.setLocation (wizardLocation);
		wizardWindow.setResizable(false);
		// The dialog is modal, so this call blocks until the user closes it.
		wizardWindow.setVisible (true);
		
		// dispose frees the native window resources, but the object stays in wizardWindow and is
		// shown again on the next call.
		wizardWindow.dispose();
	}

	private void showLicenseWindow()
	{
		// A new license dialog is built on each call and disposed once the modal show returns.
		LicenseKeyDialog licenseWindow = new LicenseKeyDialog (MidiTranslator.getMainWindow(), null);
		licenseWindow.setModal(true);
		licenseWindow.setVisible (true);
		licenseWindow.dispose();
	}

}
