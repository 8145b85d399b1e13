/*
 * Collects messages from the receive, transmit and error logging callbacks into a shared list,
 * then matches each one on the Swing event thread against five strings fetched once from
 * MTHighLevel in the constructor. A match shows an info dialog, and three of the matches then call
 * ProjectActions.shutdown(false). Any other text goes to MidiTranslator.reportError. The list is
 * the only shared state: logRx adds to it and run removes from it, both under the list's own lock.
 */
package com.selrimex.mt.swing.handlers;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.actions.HelpActions;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.listeners.LogListener;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Handles log messages from the native master module and shows message dialogs
 * for license, trial and installation notices.
 *
 */
public final class LicenseChecker implements LogListener, Runnable
{
    private String enqueueToken = null;
    private String trialWarningToken = null;
    private String licenseFailToken = null;
    private String crcFailToken = null;
    private String noTabletToken = null;
    /**
     * Raw list of Strings, guarded by its own monitor in both logRx and run.
     */
    private ArrayList pendingMessages = new ArrayList();

    public LicenseChecker()
    {
        // Fetched once here, so run compares against fixed values for the whole life of this
        // object.
        this.crcFailToken = MTHighLevel.getVeronika();
        this.enqueueToken = MTHighLevel.getLuis();
        this.trialWarningToken = MTHighLevel.getIsidor();
        this.licenseFailToken = MTHighLevel.getTina();
        this.noTabletToken = MTHighLevel.getAriane();
    }

    @Override
    public final void run()
    {
        // Drains the list, so a run queued by an earlier logRx may find it empty and do nothing;
        // items come off the end, so a burst of messages is handled newest first.
        while (pendingMessages.size() > 0)
        {
            String message = null;
            synchronized (pendingMessages)
            {
                message = (String) pendingMessages.remove(pendingMessages.size() - 1);
            }
            if (message.equals(trialWarningToken))
            {
                MessageDialogs.showInfo("The trial version ends in 2 minutes! <br> "
                    + "You should save your project now.");
            }
            else if (message.equals(enqueueToken))
            {
                HelpActions.showPurchaseReminder(false);
            }
            else if (message.equals(this.licenseFailToken))
            {
                MessageDialogs.showInfo("License check failed!\nPress OK to exit.");
                // The dialog is shown before shutdown is called.
                ProjectActions.shutdown(false);
            }
            else if (message.equals(this.crcFailToken))
            {
                MessageDialogs.showInfo("CRC check failed!\nPlease reinstall "
                    + MTHighLevel.getAppFullName() + ".");
                ProjectActions.shutdown(false);
            }
            else if (message.equals(noTabletToken))
            {
                MessageDialogs.showInfo("No tablets attached.<br>Please install the tablet driver"
                    + " and attach a tablet!<br>Then restart "
                    + MTHighLevel.getAppFullName() + ".");
                ProjectActions.shutdown(false);
            }
            else
            {
                // Text that equals none of the five strings is treated as an error report.
                MidiTranslator.reportError(null, message);
            }
        }
    }

    /**
     * Handles the dispatch of received Master messages 
     * 
     * @param aMessage - the message
     */
    @Override
    public final void logRx(final String aMessage)
    {
        // Adding under the lock pairs with the removal in run; invokeLater then queues one run per
        // message on the event thread, where the dialogs are shown.
        synchronized (pendingMessages)
        {
            pendingMessages.add(aMessage);
        }
        SwingUtilities.invokeLater(this);
    }

    @Override
    public final void logError(final String aMessage)
    {
        // Errors and transmitted text go through the same queue and matching as received text.
        logRx(aMessage);
    }

    @Override
    public final void logTx(final String aMessage)
    {
        logRx(aMessage);
    }
}
