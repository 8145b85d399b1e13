/*
 * Builds the Help menu actions and runs them when chosen. A lazily filled table of CommandAction
 * objects, indexed by HelpAction ordinal, is shared by getAction, createMenu and
 * installKeyBindings, and each of these calls initialize first. Every action reports to the single
 * listener instance. Its onAction maps the action id back to a HelpAction and opens the manual, an
 * online page, or a license, reminder or about dialog. Any throwable from a handler is logged and
 * reported instead of propagating.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.SplashWindow;
import com.selrimex.mt.swing.UrlLauncher;
import com.selrimex.mt.swing.alias.LicenseKeyDialog;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.PurchaseReminderDialog;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public final class HelpActions implements CommandListener {
	
	/**
	 * The single listener given to every CommandAction; onAction tells the actions apart by the id
	 * stored in each one.
	 */
	private final static HelpActions INSTANCE = new HelpActions(); 
	private HelpActions() {}
	
	/**
	 * Sized to HelpAction.COUNT and indexed by HelpAction.index. It stays null until initialize
	 * runs, and slots for unregistered actions stay null.
	 */
	private static CommandAction[] helpActions;

	private static void register(
		HelpAction id,
		String name,
		Icon smallIcon,
		String toolTip,
		KeyStroke defaultKey) {
		// Stores the action at the constant's ordinal, so the id later read back from the action
		// selects the same constant in onAction.
		int i = id.index;
		helpActions[i] = new CommandAction(
			INSTANCE,
			i,
			name, smallIcon, toolTip, defaultKey);
	}

	private static void initialize() {

		// Makes repeated calls cheap, because the table is filled only on the first call.
		if (helpActions != null) {
			return;
		} else {
			helpActions = new CommandAction[HelpAction.COUNT];
			// Only Help gets a default key (F1); every other entry passes null, so
			// installKeyBindings binds just this one.
			register(HelpAction.help, "Help", ToolbarIcons.helpIcon, "See the user manual and tutorials", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
			register(HelpAction.getSupport, "Get Support", null, "Check support options for " + MTHighLevel.getAppNameWithEdition() + " (online)", null);
			register(HelpAction.videoTutorials, "Video Tutorials", null, "Go to the " + MTHighLevel.getAppNameWithEdition() + " video tutorials (online)", null);
			register(HelpAction.forums, "Support Forums", null, "Go to the " + MTHighLevel.getAppNameWithEdition() + " support forums (online)", null);
			register(HelpAction.checkForUpdates, "Check for Updates", null, "Check for an updated version (online)", null);
			register(HelpAction.purchase, "Purchase MIDI Translator", null, "Purchase " + MTHighLevel.getAppNameWithEdition() + " (online)", null);
			register(HelpAction.enterLicenseKeyDummy, ((Constants.debugEnabled)?"(DEBUG) ":"") + "Enter License Key" + "...", null, "Instructions for entering your license key.", null);
			register(HelpAction.licenseWindow, "Change License" + "...", null, "Enter a (new) license key.", null);
			register(HelpAction.removeLicense, "Remove License Key" + "...", null, "Remove your license key from this computer.", null);
			// Outside debug mode the two reminder slots stay null, and createMenu and
			// installKeyBindings skip them.
			if (Constants.debugEnabled) {
				register(HelpAction.purchaseReminder1, "(DEBUG) Purchase Reminder (Trial Start)" + "...", null, "", null);
				register(HelpAction.purchaseReminder2, "(DEBUG) Purchase Reminder (Over)" + "...", null, "", null);
			}
			register(HelpAction.about, "About", null, "About this software", null);			
		}
	}

	/**
	 * Returns null for a null id. It also returns null for a reminder id outside debug mode, since
	 * that slot was never filled.
	 */
	public static CommandAction getAction(HelpAction id) {
		if (id == null) {
			return null;
		} else {
			initialize();
			return helpActions[id.index];
		}
	}

	public static JMenu createMenu() {
		initialize();
		final JMenu menu = new JMenu();
		menu.setText("Help");
		menu.setMnemonic('H');
		// Walks the table in ordinal order, so the menu follows the enum declaration order rather
		// than the register call order; for example, Support Forums comes before Video Tutorials.
		for (CommandAction action : helpActions) {
			if (action == null) continue;
			if (action.getId() == HelpAction.about.index && Constants.isMacOs()) continue;
			// Demo-only builds hide the change and remove license items but keep the enter-key
			// item. Full builds show the enter-key item only in debug mode.
			if (MTHighLevel.isDemoOnly()) {
				if (action.getId() == HelpAction.licenseWindow.index) continue;
				if (action.getId() == HelpAction.removeLicense.index) continue;
			} else {
				if (action.getId() == HelpAction.enterLicenseKeyDummy.index && !Constants.debugEnabled) continue; // only show in debug mode
			}
			// Adds separators before Change License and before About. A skipped item gets no
			// separator, for example About on macOS or Change License in demo builds.
			if (action.getId() == HelpAction.licenseWindow.index
					|| action.getId() == HelpAction.about.index)
				menu.addSeparator();
			menu.add(action.createMenuItem());
		}
		return menu;
	}

	/**
	 * Binds keys for WHEN_IN_FOCUSED_WINDOW, so a key fires anywhere in the component's window;
	 * the enum constant name links the input map to the action map.
	 */
	public static void installKeyBindings(JComponent component) {
		initialize();

		// Put all non-null actions into the global map
		InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = component.getActionMap();
		for (CommandAction action : helpActions) {
			if (action != null) {
				KeyStroke key = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
				if (key != null) {
					int id = action.getId();
					String name = HelpAction.values()[id].name();
					inputMap.put(key, name);
					actionMap.put(name, action);
				}
			}
		}
	}

	@Override
	public void onAction(CommandAction source) {
		try {
			// getId() returns the ordinal set in register, so it indexes values() directly.
			switch (HelpAction.values()[source.getId()]) {
			case help:
				String path = Constants.getDocDir() + "/manual.pdf";
				// Builds the path with '/' and then converts it to the platform separator, for
				// example backslashes on Windows.
				if (File.separatorChar != '/') path = path.replace('/', File.separatorChar);
				UrlLauncher.openFile(path);
				break;
			case getSupport:
				UrlLauncher.openUrl(MTHighLevel.getSupportURL());
				break;
			case forums:
				UrlLauncher.openUrl(MTHighLevel.getForumURL());
				break;
			case videoTutorials:
				UrlLauncher.openUrl("https://www.youtube.com/playlist?list=PLzwHsH6-VZ8Qy_dxsf0LqorjarvnDIFiy");
				break;
			case checkForUpdates:
				UrlLauncher.openUrl(MTHighLevel.getUpdateURL());
				break;
			case purchase:
				UrlLauncher.openUrl(MTHighLevel.getPurchaseURL());
				break;
			case enterLicenseKeyDummy:
				enterLicenseKey();
				break;
			case licenseWindow:
				{
					final LicenseKeyDialog dlg = new LicenseKeyDialog(MidiTranslator.getMainFrame(), null);
					// Being modal, setVisible blocks until the user closes the dialog, and dispose
					// then releases it.
					dlg.setModal(true);
					dlg.setVisible(true);
					dlg.dispose();
				}
				break;
			case removeLicense:
				removeLicense();
				break;
			case purchaseReminder1:
				showPurchaseReminder(true);
				break;
			case purchaseReminder2:
				showPurchaseReminder(false);
				break;
			case about:
				showAbout();
				break;
			}
		} catch (Throwable e) {
			// Logs the error and reports it to the user, naming the action by its "Name" value.
			Constants.logError(getClass(), "Error in help actions: "+e.getLocalizedMessage(), e);
			MidiTranslator.reportError(null, "executing Help|"+source.getValue("Name")+": ", e);
		}
	}

	public static void enterLicenseKey() {
		// Does nothing unless the build is demo-only or debug mode is on. The account page opens
		// only when showInfoWithCheckbox returns true.
		if (MTHighLevel.isDemoOnly() || Constants.debugEnabled) {
			if (MessageDialogs.showInfoWithCheckbox(
					"This is the trial version, which <b>cannot be unlocked</b>.<br/><br/>" +
					"After purchase, please download and install the <b>full version</b> of " + MTHighLevel.getAppNameWithEdition() + ",<br/>" +
					"where you can then enter the license key.<br/><br/>" +
					"You will find the download link for the full version in your purchase confirmation email.<br/><br/>" +
					"Or, create a Vendorly account and log in to view your license and downloads:",
					"My Account"))
				UrlLauncher.openUrl(MTHighLevel.getUserAccountURL());
		}
	}

	public static void removeLicense() {
		if (MessageDialogs.confirmYesNo("Do you really want to remove your license key from this computer?")) {
			// Result codes: 0 means removed, 1 means there was nothing to remove, and any other
			// value means an error.
			int res = MTHighLevel.removeCurrentUserLicense();
			if (res == 0)
				MessageDialogs.showInfo("Your license has been removed.");
			else if (res == 1)
				MessageDialogs.showInfo("There has not been a license key on this computer to remove, or it is already removed.");
			else
				MessageDialogs.showError("Error removing the license key from this computer.");
		}
	}

	public static void showAbout() {
		// Shows the splash window as the About box, parented to the dialog parent window, and then
		// refreshes its labels.
		SplashWindow about = new SplashWindow(MessageDialogs.getParentWindow(), -1);
		about.updateLabels();
	}

	public static void openPurchasePage() {
		UrlLauncher.openUrl(MTHighLevel.getPurchaseURL());
	}

	public static void showPurchaseReminder(boolean trialStart) {
		// Show a reminder to buy the app (at the beginning of trial time, or when it has expired)
		PurchaseReminderDialog purchaseReminderDlg;
		// trialStart chooses the reminder for the start of the trial (true) or for after it has
		// ended (false). The modal dialog blocks until closed and is then disposed.
		purchaseReminderDlg = new PurchaseReminderDialog(MidiTranslator.getMainFrame(), trialStart);
		purchaseReminderDlg.setModal(true);
		purchaseReminderDlg.setVisible(true);
		purchaseReminderDlg.dispose();
	}

}
