/*
 * Swing action that carries an integer id and hands every trigger to one CommandListener. The same
 * action can feed menu items and other components.
 */
package com.selrimex.mt.swing.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class CommandAction extends AbstractAction {
    private CommandListener listener;
    private int id;


    public CommandAction(CommandListener listener, int id, String caption, Icon icon,
                         String description, KeyStroke accelerator) {
        // Caption and icon go to AbstractAction; the tooltip and accelerator are stored as action
        // values.
        super(caption, icon);

        this.listener = listener;
        this.id = id;

        putValue(SHORT_DESCRIPTION, description);
        putValue(ACCELERATOR_KEY, accelerator);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // A null listener makes the action a no-op. Passing the action itself lets one listener
        // switch on getId().
        if (listener != null)
            listener.onAction(this);
    }

    public final int getId() {
        return id;
    }

    public JMenuItem createMenuItem() {
        JMenuItem result = new JMenuItem(this);
        // Menu items drop the icon; other components built from this action keep it.
        result.setIcon(null);
        return result;
    }
}
