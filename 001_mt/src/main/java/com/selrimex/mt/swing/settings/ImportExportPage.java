/*
 * Offers two buttons that export the current settings to a .bmts file or import settings from one;
 * actionPerformed tells them apart by event source. Each file chooser is created on first use,
 * reused afterwards, and preselects the stored settings file name when that file exists. Export
 * appends the extension when it is missing and checks an existing target before writing. Import
 * stores the imported file name and reloads the enclosing SettingsDialog so its fields show the
 * new values. loadValues and storeValues do nothing, so this page never sets modified.
 */
package com.selrimex.mt.swing.settings;

import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.alias.FileChooserWrapper;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.MessageType;
import com.selrimex.mt.swing.menu.ProjectFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Import and Export Settings.
 */
public final class ImportExportPage extends SettingsPage implements ActionListener {

    /* Subcomponents */
    private JButton exportButton;
    private JButton importButton;

    /* Chooser */
    private FileChooserWrapper importChooser = null;
    /**
     * The choosers stay null until their button is first pressed and are then kept for later
     * clicks.
     */
    private FileChooserWrapper exportChooser = null;

    /**
     * Creates subpage and intializes components.
     */
    @Override
    public final void createComponents() {
        // The controls stack top to bottom: export label, export button, a 10-pixel gap, import
        // label, import button and a 3-pixel gap.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(new JLabel("Export settings to a file:"));
        this.exportButton = new JButton("Export...");
        this.exportButton.addActionListener(this);
        this.add(this.exportButton);

        this.add(Box.createVerticalStrut(10));
        this.add(new JLabel("Import settings from file:"));

        this.importButton = new JButton("Import...");
        this.importButton.addActionListener(this);
        this.add(this.importButton);
        this.add(Box.createVerticalStrut(3));
    }

    /**
     * Nothing to load for this page.
     */
    @Override
    public final void loadValues() {
        // nothing to do here
    }

    /**
     * Exports or imports the settings file.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.exportButton) {
            // Acts as the export decision: 0 means write the file, while a non-zero answer to the
            // overwrite question, or 2 when the file is not writable, skips the export.
            int addProjectPath = 0;

            if (this.exportChooser == null) {
                this.exportChooser = new FileChooserWrapper("Export Settings");
                this.exportChooser.setFilter(new ProjectFileFilter(".bmts", "MIDI Translator Setting (*.bmts)"));
            }
            // The stored settings file name is preselected only if that file exists on disk;
            // otherwise the chooser keeps its own default.
            File file = new File(SettingsManager.getInstance().getString(SettingKey.keyCurrentSettingsFilename));

            if (file.exists()) {
                this.exportChooser.setSelectedFile(file);
            }
            // Only a result of 0 from the save dialog continues; any other result leaves the
            // method without writing.
            if (this.exportChooser.showSaveDialog(MessageDialogs.getParentWindow()) == 0) {
                String selectedFileName = this.exportChooser.getSelectedFile().getAbsolutePath();
                // Example: choosing "backup" yields "backup.bmts"; the check is case-sensitive, so
                // "backup.BMTS" becomes "backup.BMTS.bmts".
                if (!selectedFileName.endsWith(".bmts")) {
                    selectedFileName = selectedFileName + ".bmts";
                }
                File selectedFile = new File(selectedFileName);
                // A new file name skips these checks and goes straight to the export with
                // addProjectPath still 0.
                if (selectedFile.exists()) {
                    if (selectedFile.canWrite()) {
                        addProjectPath = MessageDialogs.getInstance().showMessage(MessageType.overrideFileQuestion, null);
                    } else {
                        MidiTranslator.reportError("013", "you do not have write access to this file.");
                        addProjectPath = 2;
                    }
                }

                if (addProjectPath == 0) {
                    // Export failures are reported with the exception's localized message instead
                    // of being thrown out of the listener.
                    try {
                        SettingsManager.getInstance().exportSettingsFile(selectedFileName);
                        return;
                    } catch (Exception error) {
                        MidiTranslator.reportError(error.getLocalizedMessage());
                        return;
                    }
                }
            }
            return;
        }
        if (e.getSource() == this.importButton) {
            if (this.importChooser == null) {
                this.importChooser = new FileChooserWrapper("Import Settings");
                this.importChooser.setFilter(new ProjectFileFilter(".bmts", "MIDI Translator Setting (*.bmts)"));
            }
            // As with export, the stored file name is preselected only when that file exists.
            File file1 = new File(SettingsManager.getInstance().getString(SettingKey.keyCurrentSettingsFilename));

            if (file1.exists()) {
                this.importChooser.setSelectedFile(file1);
            }
            if (this.importChooser.showOpenDialog(MessageDialogs.getParentWindow()) == 0) {
                File file2 = this.importChooser.getSelectedFile();

                try {
                    // The file name is stored only after importSettingsFile returns, so a failed
                    // import leaves the stored name unchanged.
                    SettingsManager.getInstance().importSettingsFile(file2.getAbsolutePath());
                    SettingsManager.getInstance().putString(SettingKey.keyCurrentSettingsFilename, file2.getAbsolutePath());
                    // The open dialog shows the imported values, so OK does not write the old ones back.
                    SettingsDialog dialog = (SettingsDialog) SwingUtilities.getAncestorOfClass(SettingsDialog.class, this);
                    // getAncestorOfClass returns null when this page is not inside a
                    // SettingsDialog, and then no reload happens.
                    if (dialog != null) {
                        dialog.loadValues();
                    }
                } catch (Exception error) {
                    // Failures in the import, the name update or the reload are all reported here
                    // rather than thrown.
                    MidiTranslator.reportError(error.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Nothing to store for this page.
     */
    @Override
    public final void storeValues() {
    }
}
