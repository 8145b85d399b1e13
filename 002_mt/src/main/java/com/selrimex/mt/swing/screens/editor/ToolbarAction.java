/*
 * Swing action behind each toolbar button. It carries one EditorTool and shows that tool's icon
 * and tooltip with an empty label. When triggered, it passes the tool and the event's modifier
 * mask to the handler, and does nothing when the handler is null.
 */
package com.selrimex.mt.swing.screens.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public final class ToolbarAction extends AbstractAction {

    /**
     * Shared counter that EditorTool's constructor reads and increments to assign each tool's
     * index.
     */
    static int nextIndex = 0;

    private EditorTool tool;
    private CommandListener handler;

    public ToolbarAction(EditorTool tool, CommandListener handler) {
        super("");
        this.tool = tool;

        if (tool.icon != null)
            this.putValue(Action.SMALL_ICON, tool.icon);

        this.putValue(Action.SHORT_DESCRIPTION, tool.description);

        this.handler = handler;
    }

    public final void actionPerformed(ActionEvent e) {
        if (handler != null)
            handler.trigger(tool, e.getModifiers());
    }

    public final EditorTool getTool() {
        return tool;
    }
}
