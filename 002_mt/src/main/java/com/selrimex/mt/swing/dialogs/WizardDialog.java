/*
 * Dialog holding a single preset wizard page above a Previous/Next/Cancel button row. The
 * constructor builds the content panel, fills the preset list and installs the panel as the
 * content pane. All three buttons and the window close box end the same way: settings are applied
 * through SettingsManager, then the dialog is hidden and disposed. No page navigation takes place.
 */
package com.selrimex.mt.swing.dialogs;

import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import info.clearthought.layout.TableLayout;

public final class WizardDialog extends JDialog implements ActionListener
{
	private JPanel contentPanel;
	private JButton cancelButton;
	private JButton nextButton;
	private JButton previousButton;
	private JPanel pagePanel;
	private JPanel buttonPanel;
	private PresetWizardPage presetPage;

	public WizardDialog(final Frame parent, final Dimension size) {
		super(parent);
		// The fields are nulled explicitly, so each lazy-creation check below builds its
		// component.
		this.contentPanel = null;
		this.cancelButton = null;
		this.nextButton = null;
		this.previousButton = null;
		this.pagePanel = null;
		this.buttonPanel = null;
		this.presetPage = null;
		this.setSize(size);
		this.setTitle("Wizard");
		if (this.contentPanel == null) {
			this.contentPanel = new JPanel();
			// Outer grid: a 150-pixel left column and a stretching content column (-1 fills). The
			// page spans columns 1 to 3 of the stretching row, and the buttons sit below it in
			// column 3 in a fixed 25-pixel row.
			final double[][] size2 = { { 10.0, 150.0, 5.0, -1.0, 10.0 }, { 10.0, -1.0, 5.0, 25.0, 10.0 } };
			final TableLayout layout = new TableLayout(size2);
			this.contentPanel.setLayout(layout);
			if (this.buttonPanel == null) {
				this.buttonPanel = new JPanel();
				// A stretching leading cell pushes the three 100-pixel buttons to the right edge,
				// 10 pixels apart.
				final double[][] s3 = { { -1.0, 100.0, 10.0, 100.0, 10.0, 100.0 }, { -1.0 } };
				this.buttonPanel.setLayout(new TableLayout(s3));
				if (this.previousButton == null) {
					(this.previousButton = new JButton("Previous")).addActionListener(this);
				}
				this.buttonPanel.add(this.previousButton, "1, 0, 1, 0");
				if (this.nextButton == null) {
					(this.nextButton = new JButton("Next")).addActionListener(this);
				}
				this.buttonPanel.add(this.nextButton, "3, 0, 3, 0");
				if (this.cancelButton == null) {
					(this.cancelButton = new JButton("Cancel")).addActionListener(this);
				}
				this.buttonPanel.add(this.cancelButton, "5, 0, 5, 0");
			}
			this.contentPanel.add(this.buttonPanel, "3, 3, 3, 3");
			if (this.pagePanel == null) {
				this.pagePanel = new JPanel();
				TextAreaLogger.applyUiColor("Panel.background.darker", this.pagePanel);
				this.pagePanel.setLayout(new BorderLayout());
				if (this.presetPage == null) {
					this.presetPage = new PresetWizardPage();
				}
				// The preset list is read from ProjectJNI once, while the dialog is built.
				this.presetPage.populatePresets();
				this.pagePanel.add(this.presetPage);
			}
			this.contentPanel.add(this.pagePanel, "1, 1, 3, 1");
		}
		this.setContentPane(this.contentPanel);
	}

	@Override
	protected final void processWindowEvent(final WindowEvent e) {
		switch (e.getID()) {
		// Settings are applied before the dialog is disposed.
		case WindowEvent.WINDOW_CLOSING: {
			SettingsManager.getInstance().applySettings();
			this.setVisible(false);
			this.dispose();
			break;
		}
		}
		super.processWindowEvent(e);
	}

	@Override
	public final void actionPerformed(final ActionEvent actionEvent) {
		// Every JButton source takes this path, so Previous, Next and Cancel behave identically.
		if (actionEvent.getSource() instanceof JButton) {
			SettingsManager.getInstance().applySettings();
			this.setVisible(false);
			this.dispose();
		}
	}
}
