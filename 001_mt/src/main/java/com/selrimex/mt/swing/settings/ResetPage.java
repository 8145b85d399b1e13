/*
 * Provides two actions, resetting all program settings to defaults and removing all MIDI aliases,
 * each behind a yes/no confirmation. createComponents stacks explanatory labels with the two
 * buttons and gives both buttons the same preferred width; actionPerformed tells them apart by
 * event source. The reset first calls ViewActions.hideSettings and then resets the settings. Alias
 * removal closes the current project when at least one alias was removed and then reports the
 * count. loadValues and storeValues do nothing.
 */
package com.selrimex.mt.swing.settings;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.lookAndFeel.CollapsibleLabel;
import com.selrimex.mt.swing.lookAndFeel.VerticalVariableLayout;
import com.selrimex.mt.swing.models.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * Page to reset all settings and to remove all MIDI aliases.
 */
public final class ResetPage extends SettingsPage implements ActionListener {

    /* Subcomponents */
    private JButton resetButton;
    private JButton removeAliasesButton;

    /**
     * Creates subpage and intializes components.
     */
    @Override
    public final void createComponents() {
        this.setLayout(new VerticalVariableLayout(0, true, true));

        // Collects the buttons passed to equalizePreferredWidth at the end.
        List sameBtnList = new ArrayList(2);
        this.add(new CollapsibleLabel("Click this button to reset all settings."));

        this.resetButton = new JButton("Reset All");
        this.resetButton.addActionListener(this);
        this.add(this.resetButton);
        sameBtnList.add(this.resetButton);

        this.add(Box.createVerticalStrut(10));

        this.add(new CollapsibleLabel("Click this button to remove all MIDI aliases."));

        this.add(new CollapsibleLabel("Note: opening a project file with MIDI alias definitions will create those aliases."));

        this.removeAliasesButton = new JButton("Remove MIDI Aliases");
        this.removeAliasesButton.addActionListener(this);
        this.add(this.removeAliasesButton);
        sameBtnList.add(this.removeAliasesButton);
        this.add(Box.createVerticalStrut(3));

        // Runs after both buttons exist, so the shared width is computed from both labels.
        SwingUtils.equalizePreferredWidth(sameBtnList);
    }

    /**
     * Nothing to load for this page.
     */
    @Override
    public final void loadValues() {
    }

    /**
     * Resets the settings or removes the MIDI aliases.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.resetButton) {
            if (MessageDialogs.confirmYesNo("Do you really want to reset all program settings to defaults?")) {
                try {
                    // hideSettings runs before resetSettings; an exception from either is reported
                    // and not rethrown.
                    ViewActions.hideSettings();
                    SettingsManager.getInstance().resetSettings();
                } catch (Exception error) {
                    MidiTranslator.reportError(error.getLocalizedMessage());
                }
            }
        } else if (e.getSource() == this.removeAliasesButton) {
            // The question mentions closing the project only when MTHighLevel.isProjectNonEmpty
            // reports a non-empty project.
            String question = MTHighLevel.isProjectNonEmpty() ? "Do you really want to close the current project file and then remove all MIDI aliases?"
                    : "Do you really want to remove all MIDI aliases?";

            if (MessageDialogs.confirmYesNo(question)) {
                try {
                    int removedCount;
                    // The count returned by removeAllAliases decides both whether the project is
                    // closed and which message is shown; the project is closed only when at least
                    // one alias was removed.
                    if ((removedCount = MIDI.removeAllAliases()) > 0) {
                        ProjectActions.closeProject(true);
                    }

                    // Example: 0 gives the nothing-to-remove note, 1 the singular message, and 5
                    // shows "Successfully removed 5 aliases."
                    if (removedCount == 0) {
                        MessageDialogs.showInfo("There has not been any alias to remove.");
                    } else if (removedCount == 1) {
                        MessageDialogs.showInfo("The one existing alias has been removed.");
                    } else {
                        MessageDialogs.showInfo("Successfully removed " + removedCount + " aliases.");
                    }
                } catch (Exception error) {
                    // Errors from removing aliases or closing the project are reported instead of
                    // propagated.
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
