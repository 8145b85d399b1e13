/*
 * Wizard page with a title, an HTML description and an editable combo box for picking or typing a
 * preset name. The constructor only lays these out. populatePresets fills the combo and replaces
 * its items with the names from ProjectJNI, in the order returned.
 */
package com.selrimex.mt.swing.dialogs;

import com.selrimex.mt.jni.ProjectJNI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import info.clearthought.layout.TableLayout;

public final class PresetWizardPage extends JPanel
{
	private JLabel titleLabel;
	private JLabel descriptionLabel;
	private JComboBox presetCombo;

	public PresetWizardPage() {
		this.descriptionLabel = null;
		this.presetCombo = null;
		TextAreaLogger.applyUiColor("Panel.background.darker", this);
		this.titleLabel = new JLabel("Midi Translator Wizard - Choose a preset");
		// Style 1 is bold and style 0 is plain. The title is 3 points and the body 2 points above
		// the label font, so 12 becomes 15 and 14.
		final Font titleFont = new Font(this.titleLabel.getFont().getName(), 1, this.titleLabel.getFont().getSize() + 3);
		final Font textFont = new Font(this.titleLabel.getFont().getName(), 0, this.titleLabel.getFont().getSize() + 2);
		this.titleLabel.setFont(titleFont);
		(this.descriptionLabel = new JLabel()).setFont(textFont);
		this.descriptionLabel.setText("<html>First of all, you have to specify a preset where your translator is  located. Enter a new one, or select a preset which is available in your current preset.</html>");
		(this.presetCombo = new JComboBox<String>()).setEditable(true);
		// One stretching column (-1 is TableLayout's fill) between 5-pixel margins. Rows 1, 3 and
		// 5 hold the title, description and combo at heights 20, 50 and 25.
		final double[][] size = { { 5.0, -1.0, 5.0 }, { 5.0, 20.0, 10.0, 50.0, 10.0, 25.0, 5.0 } };
		final TableLayout layout = new TableLayout(size);
		this.setLayout(layout);
		this.add(this.titleLabel, "1, 1, 1, 1");
		this.add(this.descriptionLabel, "1, 3, 1, 3");
		this.add(this.presetCombo, "1, 5, 1, 5");
	}

	public final void populatePresets() {
		// Clearing first keeps repeated calls from accumulating duplicates, and an empty name
		// array leaves the combo empty.
		this.presetCombo.removeAllItems();
		final String[] presetNames = ProjectJNI.getPresetNames();
		for (int presetCount = presetNames.length, i = 0; i < presetCount; ++i) {
			this.presetCombo.addItem(presetNames[i]);
		}
	}
}
