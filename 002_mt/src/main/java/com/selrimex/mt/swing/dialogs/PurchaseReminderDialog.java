/*
 * Shows a fixed-size, non-resizable purchase reminder centered on a parent frame, whose OK button
 * stays disabled until a countdown driven by a one-second Swing Timer reaches zero. The countdown
 * only advances while the dialog is active and restarts from 10 whenever it is not. The dialog is
 * the single ActionListener for all panel buttons and dispatches by event source: Cancel shuts the
 * application down, OK either closes the dialog or shuts down depending on mandatory, and the rest
 * open the readme, web pages or the purchase page, logging any failure. Closing the window is
 * ignored until OK is enabled.
 */
package com.selrimex.mt.swing.dialogs;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.ProjectActions;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * dialog reminding the user to purchase, closable only after a countdown
 */
public final class PurchaseReminderDialog extends JDialog implements ActionListener {
	/** dialog size */
	private final Dimension size = new Dimension(300, 478);
	/**
	 * Created on first getPanel call from mandatory, so mandatory must be assigned before that
	 * call.
	 */
	private PurchasePanel reminderPanel;
	/**
	 * Seconds left before OK is enabled; reset to 10 whenever a tick finds the dialog inactive.
	 */
	private int countdown;
	private Timer timer;
	private HoverCursorListener panelMouseListener;
	private boolean mandatory;


	/**
	 * constructs an instance
	 * @param parent parent window
	 * @param mandatory if {@code true} the <em>OK</em> button just closes the dialog. If {@code false} it reads <em>Exit</em> and terminates the application
	 */
	public PurchaseReminderDialog(final Frame parent, final boolean mandatory) {
		super(parent);
		this.mandatory = mandatory;
		// mandatory is assigned just before this first getPanel call so the panel is built with
		// the right value.
		this.getPanel().getOkButton().setEnabled(false);

		// to set the dialogs position after all and the size twice
		this.setSize(this.size);
		// Centers the dialog on the parent; for example, a parent at x=100 and width 800 gives x =
		// 100 + 400 - 150 = 350. A null parent fails here.
		this.setBounds((int) (parent.getX() + parent.getSize().width / 2 - this.size.width / 2), (int) (parent.getY() + parent.getSize().height / 2 - this.size.height / 2), this.size.width, this.size.height);

		this.setTitle("Purchase Reminder");
		this.setContentPane(this.getPanel());
		this.getPanel().getOkButton().addActionListener(this);
		this.getPanel().getCancelButton().addActionListener(this);
		this.getPanel().getHowToPurchaseButton().addActionListener(this);
		this.getPanel().getReadmeButton().addActionListener(this);
		this.getPanel().getCountdownLabel().addActionListener(this);
		this.getPanel().getPurchaseInfoButton().addActionListener(this);
		this.getPanel().getDirectPurchaseButton().addActionListener(this);
		this.setResizable(false);

		// timer
		this.countdown = 10;
		CallbackActionListener callback = new CallbackActionListener(this);
		this.timer = new Timer(1000, callback);
		this.timer.setRepeats(true);
		// The first tick comes after 1 ms, so the count shows almost at once, and then every 1000
		// ms.
		this.timer.setInitialDelay(1);
		this.timer.start();

		// listeners
		super.addWindowListener(new ExpiredWindowListener());
		// Creates the HoverCursorListener on first use and keeps it in the field.
		this.getPanel().getCountdownLabel().addMouseListener((this.panelMouseListener == null) ? (this.panelMouseListener = new HoverCursorListener(this)) : this.panelMouseListener);
	}

	@Override
	protected final void processWindowEvent(final WindowEvent event) {
		switch (event.getID()) {
			// Activation events are dropped without reaching window listeners.
			case WindowEvent.WINDOW_ACTIVATED: {
				return;
			}
			case WindowEvent.WINDOW_CLOSING: {
				// Skipping super while OK is disabled keeps the dialog open. Once OK is enabled,
				// closing shuts the application down even in mandatory mode.
				if (this.getPanel().getOkButton().isEnabled()) {
					super.processWindowEvent(event);
					ProjectActions.shutdown(true);
				}
			}
			break;
			default: {
				super.processWindowEvent(event);
			}
		}
	}

	private PurchasePanel getPanel() {
		if (this.reminderPanel == null) {
			this.reminderPanel = new PurchasePanel(this.mandatory);
		}
		return this.reminderPanel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		if (event.getSource() == this.getPanel().getCancelButton()) {
			ProjectActions.shutdown(true);
			return;
		} else if (event.getSource() == this.getPanel().getOkButton()) {
			// In mandatory mode OK only hides and disposes the dialog; otherwise it shuts the
			// application down.
			if (this.mandatory) {
				this.setVisible(false);
				this.dispose();
			} else {
				ProjectActions.shutdown(true);
				return;
			}
		} else if (event.getSource() == this.getPanel().getReadmeButton()) {
			if (!MTHighLevel.executeFile(Constants.getDocDir() + File.separator + "readme.txt", null, null, false)) {
				try {
					// The exception is created only so the log gets a message and stack trace.
					throw new Exception("Error showing readme.txt");
				} catch (Exception ex) {
					Constants.logError(this.getClass(), "", ex);
				}
			}
		} else if (event.getSource() == this.getPanel().getHowToPurchaseButton()) {
			this.getPanel().showExpired();
		} else if (event.getSource() == this.getPanel().getCountdownLabel()) {
			if (!MTHighLevel.executeFile(MTHighLevel.getApplicationURL(), null, null, false)) {
				try {
					throw new Exception("Error invoking your web browser for the company web page:\n" + MTHighLevel.getApplicationURL());
				} catch (Exception ex) {
					Constants.logError(this.getClass(), "", ex);
				}
			}
		} else if (event.getSource() == this.getPanel().getPurchaseInfoButton()) {
			HelpActions.openPurchasePage();
		} else if (event.getSource() == this.getPanel().getDirectPurchaseButton()) {
			if (!MTHighLevel.executeFile(MTHighLevel.getPurchaseURL(), null, null, false)) {
				try {
					throw new Exception("Error showing web page: " + MTHighLevel.getPurchaseURL());
				} catch (Exception ex) {
					Constants.logError(this.getClass(), ex.getMessage(), ex);
				}
			}
		}
	}

	/**
	 * callback method to be invoked on the timer ticks
	 */
	public final void tick() {
		// Any tick while the dialog is not active shows "wait..." and restarts the count at 10, so
		// the user must keep it active for the whole countdown.
		if (!this.isActive()) {
			this.getPanel().getOkButton().setText("wait...");
			this.countdown = 10;
			return;
		}

		// Starting from 10, ticks show 10 down to 1, and the eleventh tick enables OK and Cancel
		// and stops the timer.
		if (this.countdown > 0) {
			this.getPanel().getOkButton().setEnabled(false);
			this.getPanel().getOkButton().setText(String.valueOf(this.countdown));
		} else {
			if (this.mandatory) {
				this.getPanel().getOkButton().setText("OK");
			} else {
				this.getPanel().getOkButton().setText("Exit");
			}
			this.getPanel().getOkButton().setEnabled(true);
			this.getPanel().getCancelButton().setEnabled(true);

			if (this.timer != null) {
				this.timer.stop();
				this.timer = null;
			}
		}
		// Also runs on the final tick, leaving countdown at -1; no further ticks follow because
		// the timer has stopped.
		this.countdown--;
	}
}
