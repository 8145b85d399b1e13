package com.selrimex.mt.swing.settings;

import com.selrimex.mt.swing.alias.SettingCheckBox;

/**
 * Settings page bound to a SettingCheckBox.
 */
public abstract class BoundSettingsPage extends SettingsPage {

    /**
     * Reference to this checkbox in order to react on status changes.
     */
    protected SettingCheckBox binding;

    /**
     * Binding for event listeners to react on component status changes.
     *
     * @param checkBox checkbox
     */
    final void bind(SettingCheckBox checkBox) {
        // The binding is set before initEditor runs, so initEditor can use it. The dialog calls
        // this before createComponents.
        this.binding = checkBox;
        this.initEditor();
    }

    /**
     * Initializes page widgets for editing.
     * <br/> Note: Is separate method to be used after bind()
     */
    protected abstract void initEditor();
}
