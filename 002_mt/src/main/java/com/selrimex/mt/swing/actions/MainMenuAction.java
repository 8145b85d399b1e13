package com.selrimex.mt.swing.actions;

/**
 * This enum contains enums to identify all control elements, that are either toolbar
 * buttons, menu items or both. Each element gets its own enum literal.
 */
public enum MainMenuAction
{
    /**
     * Each literal names one toolbar button, menu item or both; renaming one changes its name()
     * string.
     */
    logWindow,
    eventMonitor,
    screenVisualizer,
    screenEditor,
    editTrigger,
    editPreset,
    editProject,
    editShared,
    viewGeneral,
    viewIncoming,
    viewRules,
    viewOutgoing,
    viewProjectProperties,
    viewPresetProperties,
    viewMidiRouter,
    viewProjectDefaultPortsMidi,
    viewPresetDefaultPortsMidi;
}
