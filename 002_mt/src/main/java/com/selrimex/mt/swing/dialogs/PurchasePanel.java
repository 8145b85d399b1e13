/*
 * Panel for the trial and purchase prompt, painted over a fixed background image whose size also
 * fixes the panel's size. The constructor reads the demo time limit and UI colors, then places
 * labels, buttons, a large countdown component and an OK/Cancel row in a TableLayout grid. Child
 * widgets come from lazy getters, so each getter returns the same instance every time, and the
 * constructor's layout calls are what create them. showExpired switches to the expired form: it
 * changes the background and replaces the how-to, trial-time and readme parts with two purchase
 * buttons. The buttons are reachable through public getters, and no listeners are attached here.
 */
package com.selrimex.mt.swing.dialogs;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.components.HyperlinkButton;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import info.clearthought.layout.TableLayout;

public final class PurchasePanel extends JPanel
{
	/**
	 * Demo run limit in minutes from the engine. Zero or less is replaced by 20, and the value is
	 * baked into several label texts.
	 */
	private int demoMinutes;
	/**
	 * Drawn while not expired. Its dimensions also fix the panel size.
	 */
	private Image defaultBackground;
	/**
	 * Drawn instead of defaultBackground once showExpired has run.
	 */
	private Image unlockedBackground;
	/**
	 * Taken from the UIManager key License.background when it holds a ColorUIResource, otherwise
	 * black.
	 */
	private ColorUIResource labelBackground;
	/**
	 * Taken from License.foreground when it holds a ColorUIResource, otherwise white.
	 */
	private ColorUIResource labelForeground;
	private JLabel runLabel;
	private JLabel trialTimeLabel;
	private JLabel purchaseInfoLabel;
	private JButton howToPurchaseButton;
	private JLabel directPurchaseLabel;
	private JButton readmeButton;
	private HyperlinkButton countdownLabel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton directPurchaseButton;
	private JButton purchaseInfoButton;
	/**
	 * Selects the trial-time wording: a running trial's length when true, end-of-trial text when
	 * false.
	 */
	private boolean trialRunning;
	/**
	 * Set by showExpired. It picks the background image in paintComponent.
	 */
	private boolean expired;

	public PurchasePanel(final boolean trialRunning) {
		this.trialRunning = trialRunning;
		this.demoMinutes = MTHighLevel.getDemoTimeoutMinutes();
		// For example, an engine value of 0 or -1 makes the texts say 20 minutes.
		if (this.demoMinutes <= 0) {
			this.demoMinutes = 20;
		}
		// A RuntimeException from loading is logged, not rethrown, and the sizing calls after the
		// failing load are skipped.
		try {
			this.defaultBackground = ImageLoader.loadImage("/icons/purchaseBack.jpg");
			this.unlockedBackground = ImageLoader.loadImage("/icons/purchaseBack2.jpg");
			// Preferred, minimum and maximum size are all pinned to the image size, so containing
			// layouts keep the panel at exactly the background's dimensions.
			final Dimension size = new Dimension(this.defaultBackground.getWidth(null), this.defaultBackground.getHeight(null));
			this.setPreferredSize(size);
			this.setMinimumSize(size);
			this.setMaximumSize(size);
			this.setSize(size);
		}
		catch (RuntimeException e) {
			Constants.logError(this.getClass(), "Error loading background image", e);
		}
		final Object uiColor = UIManager.get("License.background");
		if (uiColor != null && uiColor instanceof ColorUIResource) {
			this.labelBackground = (ColorUIResource)uiColor;
		}
		else {
			this.labelBackground = new ColorUIResource(0, 0, 0);
		}
		final Object uiColor2 = UIManager.get("License.foreground");
		if (uiColor2 != null && uiColor2 instanceof ColorUIResource) {
			this.labelForeground = (ColorUIResource)uiColor2;
		}
		else {
			this.labelForeground = new ColorUIResource(255, 255, 255);
		}
		this.expired = false;
		// The grid is fixed at 300 by 445 pixels. Text spans columns 1 to 5 (the inner 260
		// pixels), single buttons sit in the 162-pixel column 3, and the 135-pixel row 15 holds
		// the countdown.
		final double[][] size2 = { { 20.0, 44.0, 5.0, 162.0, 5.0, 44.0, 20.0 }, { 5.0, 20.0, 20.0, 35.0, 5.0, 30.0, 5.0, 35.0, 10.0, 25.0, 10.0, 35.0, 10.0, 25.0, 5.0, 135.0, 5.0, 25.0, 5.0 } };
		final TableLayout layout = new TableLayout(size2);
		this.setLayout(layout);
		this.add(this.getRunLabel(), "1, 3, 5, 3");
		// The trial-time label spans rows 4 and 5 (5 + 30 pixels). showExpired later removes it
		// along with the buttons in rows 9 and 13.
		this.add(this.getTrialTimeLabel(), "1, 4, 5, 5");
		this.add(this.getPurchaseInfoLabel(), "1, 7, 5, 7");
		this.add(this.getHowToPurchaseButton(), "3, 9, 3, 9");
		this.add(this.getDirectPurchaseLabel(), "1, 11, 5, 11");
		this.add(this.getReadmeButton(), "3, 13, 3, 13");
		this.add(this.getCountdownLabel(), "1, 15, 5, 15");
		if (this.buttonPanel == null) {
			(this.buttonPanel = new JPanel()).setBackground(this.labelBackground);
			// OK and Cancel sit in the two 70-pixel cells, columns 3 and 5. The other cells stay
			// empty.
			final double[][] size3 = { { 5.0, 47.0, 5.0, 70.0, 5.0, 70.0, 5.0, 116.0, 5.0 }, { 25.0 } };
			final TableLayout buttonPanelLayout = new TableLayout(size3);
			this.buttonPanel.setLayout(buttonPanelLayout);
			this.buttonPanel.add(this.getOkButton(), "3, 0, 3, 0");
			this.buttonPanel.add(this.getCancelButton(), "5, 0, 5, 0");
		}
		this.add(this.buttonPanel, "1, 17, 5, 17");
		// Fonts are applied after all children are added, so every direct child is reached.
		this.applyFonts();
	}

	/**
	 * Removing the trial-time label and the how-to and readme buttons frees rows 9 and 13 for the
	 * purchase-info and direct-purchase buttons.
	 */
	public final void showExpired() {
		this.expired = true;
		this.getRunLabel().setText("<html>To unlock and remove the time limitation, please purchase a license.</html>");
		this.getPurchaseInfoLabel().setText("<html>Click below for info on purchasing the software:</html>");
		this.getDirectPurchaseLabel().setText("<html><br>Direct Purchase:</html>");
		this.remove(this.getHowToPurchaseButton());
		this.remove(this.getTrialTimeLabel());
		this.remove(this.getReadmeButton());
		this.add(this.getPurchaseInfoButton(), "3, 9, 3, 9");
		this.add(this.getDirectPurchaseButton(), "3, 13, 3, 13");
		// Fonts are applied again because the two new buttons were added after the constructor's
		// call.
		this.applyFonts();
		this.repaint();
	}

	/**
	 * First gives every direct child the panel font one point larger. Then it gives the trial-time
	 * label three points more and the countdown bold at ninety points more; a 12-point font gives
	 * 13, 15 and 102. These overrides must follow the loop, which would reset them. OK and Cancel
	 * sit inside buttonPanel, so they are not direct children and the loop does not reach them.
	 */
	private void applyFonts() {
		final Font normalFont = new Font(this.getFont().getName(), 0, this.getFont().getSize() + 1);
		for (int i = 0; i < this.getComponentCount(); ++i) {
			this.getComponent(i).setFont(normalFont);
		}
		final Font selectedFont = new Font(this.getFont().getName(), 0, this.getFont().getSize() + 3);
		this.getTrialTimeLabel().setFont(selectedFont);
		final Font herculeFont = new Font(this.getFont().getName(), 1, this.getFont().getSize() + 90);
		this.getCountdownLabel().setFont(herculeFont);
	}

	@Override
	public final void paintComponent(final Graphics graphics) {
		if (this.expired) {
			graphics.drawImage(this.unlockedBackground, 0, 0, null);
		}
		else {
			graphics.drawImage(this.defaultBackground, 0, 0, null);
		}
	}

	private JLabel getRunLabel() {
		if (this.runLabel == null) {
			// The text is fixed at first use with the demo minutes, for example "each time for
			// max. 20 minutes." showExpired later replaces it.
			this.runLabel = new HtmlLabel("Run this program as often as you like, each time for max. " + this.demoMinutes + " minutes.");
			this.runLabel.setForeground(this.labelForeground);
			this.runLabel.setBackground(this.labelBackground);
		}
		return this.runLabel;
	}

	private JLabel getTrialTimeLabel() {
		if (this.trialTimeLabel == null) {
			// The wording is chosen once, from trialRunning. The green foreground sets this label
			// apart from the others.
			if (this.trialRunning) {
				this.trialTimeLabel = new HtmlLabel("Trial time: " + this.demoMinutes + " minutes");
			}
			else {
				this.trialTimeLabel = new HtmlLabel("End of trial. Restart the program for another " + this.demoMinutes + " minute trial.");
			}
			this.trialTimeLabel.setForeground(Color.green);
			this.trialTimeLabel.setBackground(this.labelBackground);
		}
		return this.trialTimeLabel;
	}

	private JLabel getPurchaseInfoLabel() {
		if (this.purchaseInfoLabel == null) {
			(this.purchaseInfoLabel = new JLabel("<html>Click below for info on purchasing " + MTHighLevel.getAppNameWithEdition() + ".</html>")).setBackground(this.labelBackground);
			this.purchaseInfoLabel.setForeground(this.labelForeground);
		}
		return this.purchaseInfoLabel;
	}

	public final JButton getHowToPurchaseButton() {
		if (this.howToPurchaseButton == null) {
			this.howToPurchaseButton = new JButton("How to Purchase");
		}
		return this.howToPurchaseButton;
	}

	private JLabel getDirectPurchaseLabel() {
		if (this.directPurchaseLabel == null) {
			(this.directPurchaseLabel = new JLabel("<html>Click below to for more info on " + MTHighLevel.getAppNameWithEdition() + ".</html>")).setBackground(this.labelBackground);
			this.directPurchaseLabel.setForeground(this.labelForeground);
		}
		return this.directPurchaseLabel;
	}

	public final JButton getReadmeButton() {
		if (this.readmeButton == null) {
			this.readmeButton = new JButton("See Readme");
		}
		return this.readmeButton;
	}

	/**
	 * Starts with empty text. It is public, so callers outside this class can set the countdown
	 * text.
	 */
	public final HyperlinkButton getCountdownLabel() {
		if (this.countdownLabel == null) {
			(this.countdownLabel = new HyperlinkButton()).setForeground(this.labelForeground);
			this.countdownLabel.setText("");
		}
		return this.countdownLabel;
	}

	public final JButton getOkButton() {
		if (this.okButton == null) {
			this.okButton = new JButton("OK");
		}
		return this.okButton;
	}

	public final JButton getCancelButton() {
		if (this.cancelButton == null) {
			this.cancelButton = new JButton("Cancel");
			// Cancel is created disabled, and nothing in this class enables it.
			this.cancelButton.setEnabled(false);
		}
		return this.cancelButton;
	}

	public final JButton getPurchaseInfoButton() {
		if (this.purchaseInfoButton == null) {
			this.purchaseInfoButton = new JButton("Purchase Info");
		}
		return this.purchaseInfoButton;
	}

	public final JButton getDirectPurchaseButton() {
		if (this.directPurchaseButton == null) {
			this.directPurchaseButton = new JButton("Direct Purchase");
		}
		return this.directPurchaseButton;
	}
}
