/*
 * Loads the toolbar images once, when the class initializes, and picks the shortcut modifier for
 * the platform.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;

import java.awt.event.InputEvent;

import javax.swing.ImageIcon;

/**
 * the toolbar icons
 *
 */
public class ToolbarIcons {


    static ImageIcon newIcon, openIcon, saveIcon, addPresetIcon, addTranslatorIcon, duplicateIcon, renameIcon;
    static ImageIcon deleteIcon, editIcon, copyIcon, cutIcon, pasteIcon, stopIcon, goIcon, helpIcon, midiIcon;
    static ImageIcon eventMonitorIcon, logWindowIcon, settingsIcon;
    /**
     * Set only if loading failed, so the failure is kept rather than thrown from class
     * initialization.
     */
    static RuntimeException loadError = null;
    public static int shortcutModifier;


    static {
        // Loading stops at the first failure, so icons after a failing one remain null.
        try {
            newIcon = loadIcon("new");

            openIcon = loadIcon("open");

            saveIcon = loadIcon("save");

            addPresetIcon = loadIcon("add_p");

            addTranslatorIcon = loadIcon("add_t");

            duplicateIcon = loadIcon("duplicate");

            renameIcon = loadIcon("rename");

            deleteIcon = loadIcon("delete");

            editIcon = loadIcon("edit");

            copyIcon = loadIcon("copy");

            cutIcon = loadIcon("cut");

            pasteIcon = loadIcon("paste");

            stopIcon = loadIcon("stop");

            goIcon = loadIcon("go");

            helpIcon = loadIcon("help");

            midiIcon = loadIcon("midi");

            eventMonitorIcon = loadIcon("eventmonitor");

            logWindowIcon = loadIcon("logwindow");

            settingsIcon = loadIcon("settings");

        } catch (Throwable e) { // NOSONAR - log and handle error
            Constants.logError(ToolbarIcons.class, "Loading toolbar icons: " + e.getLocalizedMessage(), e);
            // Wraps the cause so it can be rethrown or reported later.
            loadError = new RuntimeException("Error initializing toolbar icons.", e);
        }

        // This runs even after a load failure: Meta (Command) on macOS, Control elsewhere.
        if (Constants.isMacOs()) shortcutModifier = InputEvent.META_MASK;
        else shortcutModifier = InputEvent.CTRL_MASK;
    }

    private static ImageIcon loadIcon(String icon) {
        // Builds a classpath resource path; for example, "add_p" becomes
        // "/icons/toolbar_add_p.png".
        return ImageLoader.loadIcon("/icons/toolbar_" + icon + ".png");
    }
}
