/*
 * Extends CommandAction with a second keystroke and an action command string. The keystroke passed
 * first becomes the accelerator.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.lookAndFeel.BomeMenuItemNoAcceleratorUI;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * a CommandAction with a second keystroke and an action command; its menu items do not draw the accelerator.
 */
public final class ShortcutCommandAction extends CommandAction {
    private KeyStroke keyStroke;
    private String actionCommand;

    public ShortcutCommandAction(CommandListener listener, int id, String caption, Icon icon,
                                 String description, String actionCommand, KeyStroke keyStroke, KeyStroke keyStroke1) {
        super(listener, id, caption, icon, description, keyStroke);
        // The second keystroke is stored separately and returned by getKeyStroke; it is not the
        // accelerator.
        this.keyStroke = keyStroke1;
        this.actionCommand = actionCommand;
    }

    public final JMenuItem createMenuItem() {
        JMenuItem result;
        result = super.createMenuItem();
        // The UI is swapped only when an accelerator is set; items without one keep the default
        // menu item UI.
        if (result.getAccelerator() != null) {
            result.setUI(new BomeMenuItemNoAcceleratorUI());
        }

        return result;
    }

    public final KeyStroke getKeyStroke() {
        return keyStroke;
    }

    public final String getActionCommand() {
        return actionCommand;
    }
}
