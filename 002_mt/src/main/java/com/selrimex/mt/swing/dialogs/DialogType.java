package com.selrimex.mt.swing.dialogs;

/**
 * Constants are matched by name in DialogHelper.showDialog and PreferenceCheckListener. A constant
 * with no case in showDialog shows nothing and is reported as YES_OPTION.
 */
public enum DialogType
{
    /** Shows a simple information dialog about the current Logger functionality */
    logInfo,

    /** Shows a simple Yes/No dialog to confirm the program's shutdown */
    exitQuestion,

    /** Shows a small info that a project has successfully been saved */
    savedInfo,

    /** Shows a dialog to the user asking to override a file */
    overrideFileQuestion,

    /** Shows a dialog to the user asking to save the project */
    saveProjectQuestion,

    /** Shows a dialog to the user asking to save changes to an existing project */
    saveExistingProjectQuestion,

    /** Shows a dialog to the user asking to delete a preset */
    deletePresetQuestion,

    /** Shows a dialog to the user asking to delete selected presets */
    deleteSelectedPresetQuestion,

    /** Shows a dialog to the user asking to delete a translator */
    deleteTranslatorQuestion,

    /** Shows a dialog to the user asking to delete selected translators */
    deleteSelectedTranslatorsQuestion,

    /** Shows an error dialog about a problem during start up */
    undefinedExceptionInfo;
}
