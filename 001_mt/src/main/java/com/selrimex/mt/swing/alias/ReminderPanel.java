/*
 * Builds the purchase reminder's content: a logo icon button, a welcome text, trial-time notes, a
 * large Purchase Now button and a bottom button row, stacked vertically. Each child is created
 * lazily by its getter and cached in a field, and the constructor calls the getters in display
 * order. trialMode picks the trial text and decides whether the license and Cancel buttons join
 * the row.
 */
package com.selrimex.mt.swing.alias;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.hyperlink.HyperlinkButton;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.HorizontalLine;
import com.selrimex.mt.swing.lookAndFeel.HorizontalVariableLayout;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ReminderPanel extends JPanel {

	private boolean trialMode;
	private int timeoutMinutes;
	private JLabel trialLabel;
	private JLabel welcomeLabel;
	private JLabel noteLabel;
	private HyperlinkButton logoLabel;
	private JButton purchaseButton;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton licenseButton;

	public ReminderPanel(boolean trialMode) {
		// trialMode and timeoutMinutes are set before any getter runs, because the label texts
		// read them.
		this.trialMode = trialMode;
		timeoutMinutes = MTHighLevel.getDemoTimeoutMinutes();
		// A non-positive timeout from MTHighLevel falls back to 20 minutes, so the texts never
		// show 0 or a negative count.
		if (timeoutMinutes <= 0) {
			timeoutMinutes = 20;
		}
		this.setBackground(BomeTheme.windowBackground);
		this.setLayout(new VerticalVariableLayout(5, true, true));
		this.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));
		// This must come before the getters, which derive their fonts from getFont(). With a
		// 12-point default, the panel becomes 13 points and the bold labels, at +3, become 16.
		this.setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize() + 1));
		this.add(getLogoLabel());
		this.add(Box.createVerticalStrut(30));
		this.add(getWelcomeLabel());
		this.add(Box.createVerticalStrut(30));
		this.add(getTrialLabel());
		this.add(getNoteLabel());
		this.add(Box.createVerticalStrut(30));
		this.add(getPurchaseButton());
		this.add(Box.createVerticalStrut(30));
		this.add(new HorizontalLine());
		this.add(getButtonPanel());
	}

	/**
	 * Each getter here builds and configures its component on the first call and returns the
	 * cached instance afterwards.
	 */
	final HyperlinkButton getLogoLabel() {
		if (logoLabel == null) {
			logoLabel = new HyperlinkButton();
			logoLabel.setIcon(ImageLoader.loadIcon("/icons/bomelogo_transparent_100x62.png"));
			logoLabel.setToolTipText("Go to Example Corp web site");
			logoLabel.setAlignmentX(CENTER_ALIGNMENT);
		}
		return logoLabel;
	}

	final JLabel getTrialLabel() {
		if (trialLabel == null) {
			if (trialMode) {
				trialLabel = new CollapsibleLabel("Trial time: " + timeoutMinutes + " minutes.");
			} else {
				trialLabel = new CollapsibleLabel("End of trial." + "<br/>Restart the program for another " + timeoutMinutes + " minute trial.");
			}
			trialLabel.setForeground(BomeTheme.useBorders ? BomeTheme.textForeground : BomeTheme.greenDarkest);
			trialLabel.setBackground(getBackground());
			trialLabel.setAlignmentX(CENTER_ALIGNMENT);
			trialLabel.setHorizontalAlignment(JLabel.CENTER);
			Font timerFont = new Font(getFont().getName(), Font.BOLD, getFont().getSize() + 3);
			trialLabel.setFont(timerFont);
		}
		return trialLabel;
	}

	final JLabel getNoteLabel() {
		if (noteLabel == null) {
			noteLabel = new CollapsibleLabel("Run this program as often as you like, each time for a maximum of " + timeoutMinutes + " minutes.");
			noteLabel.setHorizontalAlignment(JLabel.CENTER);
			noteLabel.setAlignmentX(CENTER_ALIGNMENT);
		}
		return noteLabel;
	}

	final JLabel getWelcomeLabel() {
		if (welcomeLabel == null) {
			welcomeLabel = new CollapsibleLabel("Welcome to " + MTHighLevel.getAppFullName() + "!");
			Font welcomeFont = new Font(getFont().getName(), Font.BOLD, getFont().getSize() + 3);
			welcomeLabel.setFont(welcomeFont);
			welcomeLabel.setHorizontalAlignment(JLabel.CENTER);
		}
		return welcomeLabel;
	}

	final JButton getPurchaseButton() {
		if (purchaseButton == null) {
			purchaseButton = new JButton("Purchase Now");
			purchaseButton.setBackground(BomeTheme.useBorders ? BomeTheme.black : BomeTheme.greenMain);
			purchaseButton.setForeground(BomeTheme.white);
			purchaseButton.setIcon(ImageLoader.loadIcon("/icons/cart20.png"));
			purchaseButton.setAlignmentX(CENTER_ALIGNMENT);
			// The fixed size comes from the preferred size measured before the bold 16-point font
			// is set, padded by 50 pixels in width and 30 in height, so moving the font change
			// earlier changes the button's size.
			Dimension size = purchaseButton.getPreferredSize();
			int width = size.width + 50;
			int height = size.height + 30;
			SwingUtils.setFixedSize(purchaseButton, width, height);
			Font buttonFont = new Font(getFont().getName(), Font.BOLD, 16);
			purchaseButton.setFont(buttonFont);
		}
		return purchaseButton;
	}

	final JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new HorizontalVariableLayout());
			buttonPanel.setBackground(getBackground());
			// The license button is added only in trial mode, at the left end of the row.
			if (trialMode) {
				buttonPanel.add(getLicenseButton());
			}
			// Glue with the variable constraint absorbs the spare width, pushing OK (and Cancel in
			// trial mode) to the right end.
			buttonPanel.add(Box.createHorizontalGlue(), "variable");
			buttonPanel.add(getOkButton());
			if (trialMode) {
				buttonPanel.add(Box.createHorizontalStrut(5));
				buttonPanel.add(getCancelButton());
			}
			buttonPanel.setMinimumSize(new Dimension(300, 10));
		}
		return buttonPanel;
	}

	/**
	 * Public so PurchaseReminderDialog can attach its listener, disable the button during the
	 * countdown and replace its text.
	 */
	public final JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton("OK");
		}
		return okButton;
	}

	/**
	 * Created even when trialMode leaves it out of the button row, because PurchaseReminderDialog
	 * registers a listener on it in every case.
	 */
	public final JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
		}
		return cancelButton;
	}

	/**
	 * Its clicks go to LicenseKeyAction, not to the dialog's actionPerformed.
	 */
	final JButton getLicenseButton() {
		if (licenseButton == null) {
			licenseButton = new JButton("Enter License Key");
			licenseButton.addActionListener(new LicenseKeyAction());
		}
		return licenseButton;
	}
}
