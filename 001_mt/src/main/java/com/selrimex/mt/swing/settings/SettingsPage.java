package com.selrimex.mt.swing.settings;

import javax.swing.JPanel;

/**
 * Abstract SettingsPage which can edit values and display them.
 */
public abstract class SettingsPage extends JPanel {

    /**
     * Flag to indicate whether any field value has been adapted or not.
     */
    protected boolean modified = false;

    /**
     * Creates a new page by adding Swing components.
     */
    public abstract void createComponents();

    /**
     * Loads the current settings into the fields.
     */
    public abstract void loadValues();

    /**
     * Stores the edited values when the dialog is accepted.
     */
    public abstract void storeValues();

    /**
     * Checks whether we have modifications we could store if wanted.
     *
     * @return true if there are unsaved modifications
     */
    public boolean isModified() {
        // Pages set this flag themselves. The dialog calls storeValues on every page on OK,
        // whatever this returns.
        return this.modified;
    }
}
