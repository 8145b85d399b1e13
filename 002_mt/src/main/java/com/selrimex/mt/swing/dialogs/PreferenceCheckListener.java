package com.selrimex.mt.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

/**
 * This listener is registered to check boxes within JOptionPanes and stores the user's
 * "do not show/ask again" preferences into the according place.
 */
public final class PreferenceCheckListener implements ActionListener
{
    /** Type of dialog to receive actions for */
    private DialogType dialogType;

    /**
     * The constructor
     *
     * @param dialogType The type of dialog to apply settings to
     */
    public PreferenceCheckListener(DialogType dialogType)
    {
        // Each check box gets its own listener, bound to the dialog type it was built for.
        this.dialogType = dialogType;
    }

    /**
     * Determines the state of the check box and stores it to the settings manager
     */
    public final void actionPerformed(ActionEvent e)
    {
        Object source = null;

        // The source check guards the casts below, and events from any other source are ignored.
        if ((source = e.getSource()) instanceof JCheckBox)
        {
            // The current selection is written on every toggle, so unticking the box again
            // restores asking before the dialog closes. Types without a case store nothing here.
            // The two "selected" delete types read the keys written by their single-item
            // counterparts.
            switch (this.dialogType)
            {
                case deletePresetQuestion:

                    SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentDontAskForDeletePreset,
                        Boolean.valueOf(((JCheckBox) source).isSelected()));
                    break;
                case deleteTranslatorQuestion:

                    SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentDontAskForDeleteTranslator,
                        Boolean.valueOf(((JCheckBox) source).isSelected()));
                    break;
                case exitQuestion:

                    SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentDontAskForClose,
                        Boolean.valueOf(((JCheckBox) source).isSelected()));
                    break;
                case logInfo:

                    SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentDoNotShowLoggerWarning,
                        Boolean.valueOf(((JCheckBox) source).isSelected()));
                    break;
                case savedInfo:

                    SettingsManager.getInstance().putBoolean(SettingKey.keyCurrentDontShowSaveInfo,
                        Boolean.valueOf(((JCheckBox) source).isSelected()));
                    break;
            }
        }
    }
}
