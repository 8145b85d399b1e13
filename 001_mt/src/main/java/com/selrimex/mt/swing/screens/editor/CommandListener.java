package com.selrimex.mt.swing.screens.editor;

/**
 * Basic command event callback for EditorTool toolbar buttons.
 */
public interface CommandListener {
    /**
     * Trigger command.
     *
     * @param command command ID.
     * @param flags command flags / modifiers (e.g. shift).
     */
    public void trigger(EditorTool command, int flags);
}
