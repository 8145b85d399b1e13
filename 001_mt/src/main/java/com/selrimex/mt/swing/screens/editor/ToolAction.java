/*
 * Toolbar action bound to one EditorTool that shows the tool's icon and description. When fired,
 * it reports the tool and the event's modifier flags to the listener, if one was given.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToolAction extends AbstractAction {
    /**
     * Incremented by each EditorTool constant as it is initialised, which gives the tools
     * consecutive indexes starting at 0.
     */
    static int idCounter = 0;

    private EditorTool tool;
    private CommandListener listener;

    public ToolAction(EditorTool tool, CommandListener listener) {
        super("");
        this.tool = tool;
        if (tool.icon != null) {
            putValue(SMALL_ICON, tool.icon);
        }
        putValue(SHORT_DESCRIPTION, tool.description);

        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (listener != null)
            listener.trigger(tool, e.getModifiers());
    }

    public final EditorTool getTool() {
        return tool;
    }
}
