package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.screens.ScreenVisualizer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This class controls the actions related to the "Option" menu section.
 */
public final class OptionAction extends AbstractAction {
    
    /**
     * Fixed at construction and selects the branch taken in actionPerformed.
     */
    private OptionCommand command = null;
    
    /**
     * Creates a new {@link OptionAction} object.
     * 
     * @param name name of action, displayed in menu
     * @param icon icon referring to action, displayed in menu
     * @param desc a short description text
     * @param keyStroke character associated with the action when using keyboard commands
     * @param command one of the commands in the OptionCommand enumeration
     */
    public OptionAction(final String name, final Icon icon, final String desc, final KeyStroke keyStroke, final OptionCommand command) {
        super(name, icon);
        this.command = command;
        putValue(Action.SHORT_DESCRIPTION, desc);
        // With a null keyStroke no accelerator is set at all.
        if (keyStroke != null) {
            putValue(Action.ACCELERATOR_KEY, keyStroke);
        }
    }
    
    /**
     * Sole entry point for all actions related to options for the main window. A
     * command value determines which operation takes place.
     * 
     * @param e action command event defined by {@link OptionCommand}
     */
    public final void actionPerformed(final ActionEvent e) {
        try {
            Constants.logDebug(getClass(), "Action [" + getValue(Action.NAME) + "] performed!");
            // Any command without a case here, such as ignore, does nothing.
            switch (command) {
                case captureAllTablets:
                    // Both all-tablet commands pass -1 as the tablet index and differ only in the
                    // enabled flag.
                    TabletJNI.setMappedTabletEnabled(-1, true);
                    break;
                case releaseAllTablets:
                    TabletJNI.setMappedTabletEnabled(-1, false);
                    break;
                case viewVisualizer:
                    ScreenVisualizer.openFirst();
                    break;
                case tabletMapping:
                    // Opens the settings on the "Tablet" page.
                    SettingsAction.showSettings("Tablet");
                    break;
                default:
                    // DO NOTHING
            }
        } catch (Throwable t) {
            Constants.logError(getClass(), "Error in options actions: " + t.getLocalizedMessage(), t);
            MidiTranslator.reportError(null, "executing Option|" + getValue(Action.NAME) + ": ", t);
        }
    }
}
