/*
 * Shows a license entry panel in a dialog and routes its buttons and links. Cancel and Remove
 * close the dialog or, when the panel holds an initialization result, shut the program down. OK
 * defers its work through a DispatchTask on the event queue. applyLicenseKey passes the entered
 * name and key to MTHighLevel.writeLicenseKey and shows a wait cursor meanwhile. On success it
 * restarts the program: always when started from initialization, otherwise only after a yes/no
 * prompt. The window cannot be closed while the OK button is disabled.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.UrlLauncher;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public final class LicenseKeyDialog
        extends JDialog
		implements ActionListener {
	
	
	/**
	 * Built from the InitResult and supplies every button, link and field that the dialog listens
	 * to or reads.
	 */
	LicensePanel licensePanel;
	
	
	
	/**
	 *  Creates a new license key dialog that has the specified owner.
	 */
	public LicenseKeyDialog(Frame owner, MTHighLevel.InitResult initResult) {
        super(owner);

        licensePanel = new LicensePanel(initResult);
		// Initialize
		setTitle(MTHighLevel.getAppNameWithEdition() + " - Enter License Key");
		setContentPane(licensePanel);
		// Add listeners
		licensePanel.getOkButton().addActionListener(this);
		licensePanel.getCancelButton().addActionListener(this);
		licensePanel.getLogoLink().addActionListener(this);
		licensePanel.getContactLink().addActionListener(this);
        // The remove button is optional, so it is wired only when the panel provides one.
        if (licensePanel.getRemoveButton() != null)
    		licensePanel.getRemoveButton().addActionListener(this);

		setResizable(false);
		addWindowListener(new WindowCloseHandler());
		getRootPane().registerKeyboardAction(new ActionHandler(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		Constants.setAppIcons(this);
	}

	/**
	 *  Packs and centers the dialog when it is shown, and moves the focus
	 *  later.
	 */
	@Override
	public final void setVisible(boolean visible) {
		if (visible) {
			// This runs before super.setVisible, so the pack request and the focus task are queued
			// before the dialog appears; hiding skips it.
			SwingUtils.packDialogLater(this);
			SwingUtils.centerRelativeTo(this, getOwner());

			SwingUtilities.invokeLater(new FocusNameTask(this));
		}

		super.setVisible(visible);
	}

	/**
	 *  Prevent the dialog from being closed while the OK button is disabled.
	 */
	@Override
	protected final void processWindowEvent(final WindowEvent evt) {

		switch (evt.getID()) {
		case WindowEvent.WINDOW_CLOSING:
			// Returning without calling super drops the close event, so no WindowListener,
			// WindowCloseHandler included, receives it.
			if (!licensePanel.getOkButton().isEnabled())
				return;
			break;
		case WindowEvent.WINDOW_ACTIVATED:
			// Each activation repacks, so the dialog size follows any change in the panel content.
			pack();
			break;
		default:
			break;
		}
		super.processWindowEvent(evt);
	}

	final void requestClose() {
		// With an initialization result present, shut down the program.
		// Else close the dialog.
		if (licensePanel.getInitResult() != null) {
			// Shutdown takes the place of hiding; without an init result the dialog is only
			// hidden.
			ProjectActions.shutdown(false);
			return;
		}
		setVisible(false);
	}

	/**
	 * Button clicks
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == licensePanel.getCancelButton()) {
			requestClose();
			return;
		}
		else if (evt.getSource() == licensePanel.getOkButton()) {
			// Apply the key later on the event thread.
			SwingUtilities.invokeLater(new DispatchTask(this));
			return;
		}
		else if (evt.getSource() == licensePanel.getLogoLink()) {
			UrlLauncher.openUrl(MTHighLevel.getApplicationURL());
			return;
		}
		else if (evt.getSource() == licensePanel.getContactLink()) {
			UrlLauncher.openUrl(MTHighLevel.getContactURL());
			return;
		}
		else if (evt.getSource() == licensePanel.getRemoveButton()) {
			// The license is removed first, and then the same close path as Cancel runs, which may
			// shut the program down.
			HelpActions.removeLicense();
			requestClose();
		}
	}

	/**
	 * Writes the entered license key and reports the result.
	 */
	static void applyLicenseKey(LicenseKeyDialog dialog) {
		// Result codes as handled below: 0 is success, 2 is a write failure, and any other value
		// is a rejected key.
		int result = 0;
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The OK button's own cursor is saved, and the finally block restores it and resets the
		// dialog cursor even if writing throws.
		Cursor okCursor = dialog.licensePanel.getOkButton().getCursor();
		dialog.licensePanel.getOkButton().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// A panel without a name field sends an empty name, so only the key text is supplied.
			result = MTHighLevel.writeLicenseKey(
					dialog.licensePanel.getLicenseNameField() == null ? "" : dialog.licensePanel.getLicenseNameField().getText(),
					dialog.licensePanel.getKeyTextArea().getText());
		} catch (Exception e) {
		} finally {
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			dialog.licensePanel.getOkButton().setCursor(okCursor);
		}

		if (result == 0) {
			if (dialog.licensePanel.getInitResult() != null) {
				MessageDialogs.showInfo("The program is restarting now to verify the license key.");
				// When started from initialization, the restart is not offered as a choice; the
				// user is only informed.
				ProjectActions.restartProgram(false);
			} else if (MessageDialogs.confirmYesNo("To verify the new license key, a restart of the program is necessary.\nDo you want to restart the program now?")) {
				// A confirmed restart hides and disposes the dialog before restarting with true.
				dialog.setVisible(false);
				dialog.dispose();
				ProjectActions.restartProgram(true);
			}
			// Reached whether or not a restart was chosen, so declining the restart still closes
			// the dialog.
			dialog.setVisible(false);
			dialog.dispose();
			return;
		}

		if (result == 2) {
			// The message names the platform's storage location; in both cases the dialog stays
			// open for another attempt.
			if (Constants.isWindows()) {
				MessageDialogs.showError("Error writing the license key to the AppData folder.");
				return;
			}
			MessageDialogs.showError("Error writing the license key file to your home folder.");
			return;
		}

		// Any code other than 0 or 2 is reported as a wrong key, and the dialog stays open.
		MessageDialogs.showError("This license key is not correct. Please use copy/paste from the purchase email.");
		// Delay after a wrong key.
		try {
			// The pause starts only after the error message returns, and an interruption just ends
			// it early.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
		}
	}

}
