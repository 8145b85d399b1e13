/*
 * Shows the purchase reminder built from ReminderPanel and keeps its OK button disabled until a
 * countdown ends. A repeating one-second Swing Timer calls tick through CountdownTickListener, and
 * tick shows the remaining seconds on OK. Clicks come back to actionPerformed: OK disposes the
 * dialog or shuts down, Cancel shuts down and Purchase opens the purchase page.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.Timer;

public final class PurchaseReminderDialog extends JDialog implements ActionListener {

	private ReminderPanel reminderPanel;
	private int startSeconds;
	private int remainingSeconds;
	private Timer countdownTimer;
	private boolean canContinue;

	public PurchaseReminderDialog(Window owner, boolean canContinue) {
		super(owner);
		this.canContinue = canContinue;
		reminderPanel = new ReminderPanel(canContinue);
		reminderPanel.getOkButton().setEnabled(false);
		setTitle(MTHighLevel.getAppNameWithEdition() + " - Purchase Reminder");
		this.setContentPane(reminderPanel);
		reminderPanel.getOkButton().addActionListener(this);
		reminderPanel.getCancelButton().addActionListener(this);
		reminderPanel.getPurchaseButton().addActionListener(this);
		setResizable(false);
		if (this.canContinue) {
			// Random wait of 5 to 14 seconds: Math.random()*10 truncates to 0..9, then 5 is added.
			startSeconds = 5 + (int) (Math.random() * 10d);
		} else {
			startSeconds = 1;
		}
		remainingSeconds = startSeconds;
		ActionListener taskPerformer = new CountdownTickListener(this);
		countdownTimer = new Timer(1000, taskPerformer);
		countdownTimer.setRepeats(true);
		// A 1 ms initial delay makes the first tick show the count almost at once instead of after
		// a full second.
		countdownTimer.setInitialDelay(1);
		countdownTimer.start();
		this.addWindowListener(new ExpiryWindowListener());
		this.getRootPane().registerKeyboardAction(
				new EscapeKeyAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		Constants.setAppIcons(this);
	}

	@Override
	public final void setVisible(boolean isVisible) {
		if (isVisible) {
			SwingUtils.packDialogLater(this);
			SwingUtils.centerRelativeTo(this, this.getOwner());
		}
		super.setVisible(isVisible);
	}

	@Override
	protected final void processWindowEvent(WindowEvent e) {
		switch (e.getID()) {
		case WindowEvent.WINDOW_CLOSING:
			// While OK is disabled the close request is dropped before super.processWindowEvent,
			// so ExpiryWindowListener never receives it either.
			if (!reminderPanel.getOkButton().isEnabled()) {
				return;
			}
			super.processWindowEvent(e);
			ProjectActions.shutdown(true);
			return;
		case WindowEvent.WINDOW_ACTIVATED:
			// No break here: after packing, control falls through to default, and the event still
			// reaches super.processWindowEvent.
			pack();
		default:
			// no action
			break;
		}
		super.processWindowEvent(e);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == reminderPanel.getCancelButton()) {
			ProjectActions.shutdown(true);
		} else if (e.getSource() == reminderPanel.getOkButton()) {
			if (canContinue) {
				setVisible(false);
				dispose();
			} else {
				ProjectActions.shutdown(true);
			}
		} else if (e.getSource() == reminderPanel.getPurchaseButton()) {
			HelpActions.openPurchasePage();
		}
	}

	public final void tick() {
		// Whenever another window is active, the count starts over, so the whole wait must pass
		// with this dialog in front.
		if (!isActive()) {
			// restart the countdown while the dialog is not active
			reminderPanel.getOkButton().setText("wait...");
			remainingSeconds = startSeconds;
			return;
		}
		// Trace with startSeconds 5: active ticks show 5, 4, 3, 2 and 1, and the sixth tick
		// enables OK; with startSeconds 1, the second tick enables it.
		if (remainingSeconds > 0) {
			reminderPanel.getOkButton().setEnabled(false);
			reminderPanel.getOkButton().setText(String.valueOf(remainingSeconds));
		} else {
			if (canContinue) {
				reminderPanel.getOkButton().setText("OK");
			} else {
				reminderPanel.getOkButton().setText("Exit");
			}
			reminderPanel.getOkButton().setEnabled(true);
			if (countdownTimer != null) {
				countdownTimer.stop();
				countdownTimer = null;
			}
		}
		remainingSeconds--;
	}
}
