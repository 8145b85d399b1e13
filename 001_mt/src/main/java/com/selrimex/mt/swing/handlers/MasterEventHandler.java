/*
 * Receives project and connection callbacks from EventDispatcher on any thread, records them as
 * flags or queued integers, and leaves the UI work to run on the Swing event thread. run reads and
 * clears the three pending flags under the object lock, so each request is handled once even if
 * several runs are queued. It then finishes opening a loaded project, closes the project unless a
 * load cancels the close, refreshes the queued presets in PresetTable, and applies command-line
 * parameters to the main window. projectLoading is true from onRecordStop until a load, save or
 * show callback, and while it is set onHide queues no close.
 */
package com.selrimex.mt.swing.handlers;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.LoggingListener;
import com.selrimex.mt.swing.listeners.PanelListener;
import com.selrimex.mt.swing.models.SwingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Handles master and project events and applies them on the Swing thread.
 *
 */
public final class MasterEventHandler implements LoggingListener, PanelListener, Runnable
{
    /**
     * Integers queued by onSelectionChanged, guarded by their own monitor; cleared on registration
     * and after each refresh in run.
     */
    private List pendingPresets = new ArrayList();
    /**
     * Set by onConnected; while it is false, run skips the window parameters even after the
     * command line is parsed.
     */
    private volatile boolean masterStarted = false;
    /**
     * Set by onFileOpened and consumed in run, where it also decides whether a pending close is
     * cancelled.
     */
    private volatile boolean projectLoadPending = false;
    private volatile boolean commandLineParsed = false;
    private volatile boolean projectClosePending = false;
    /**
     * While true, onHide queues no close and onPlayStart logs nothing.
     */
    private volatile boolean projectLoading = false;

    public MasterEventHandler()
    {
        // do nothing
    }

    public final void registerListeners()
    {
        // Clearing before adding the listeners drops presets queued under an earlier registration.
        pendingPresets.clear();
        EventDispatcher.getInstance().addScreenControlListener((PanelListener) this);
        EventDispatcher.getInstance().addLoggingListener((LoggingListener) this);
    }

    public final synchronized void unregisterListeners()
    {
        EventDispatcher.getInstance().removeLoggingListener((LoggingListener) this);
        EventDispatcher.getInstance().removeScreenControlListener((PanelListener) this);
    }

    @Override
    public final void run()
    {
        boolean prepareClose;
        boolean processCommandLine;
        boolean close;
        // Reading and resetting under the same lock the setters use means a flag raised after this
        // block waits for the next queued run instead of being lost.
        synchronized (this)
        {
            prepareClose = projectLoadPending;
            projectLoadPending = false;
            processCommandLine = commandLineParsed;
            commandLineParsed = false;
            close = projectClosePending;
            projectClosePending = false;
        }
        if (prepareClose)
        {
            String filename = ProjectJNI.getLoadedFilename();
            // A non-null empty name still calls finishOpenProject but leaves a pending close in
            // place; only a non-empty name cancels it.
            if (filename != null)
            {
                ProjectActions.finishOpenProject(new File(filename), false);
            }
            // a freshly loaded project cancels a pending close
            if (filename != null && !filename.isEmpty())
            {
                close = false;
            }
        }
        if (close)
        {
            ProjectActions.onProjectClosed();
        }
        // process pending presets
        synchronized (pendingPresets)
        {
            // Each queued value is refreshed in arrival order, duplicates included, and one
            // PRESET_STATE_CHANGED update follows the whole batch rather than each preset.
            int numIndexes = pendingPresets.size();
            if (numIndexes > 0)
            {
                for (int i = 0; i < numIndexes; i++)
                {
                    PresetTable.getInstance().refreshPreset(((Integer)
                        pendingPresets.get(i)).intValue());
                }
                pendingPresets.clear();
                EditorStateManager.getInstance().fireUpdate(UpdateEvent.PRESET_STATE_CHANGED);
            }
        }
        if (processCommandLine)
        {
            // Logging is set up before the window checks, so it happens even when the early return
            // below is taken.
            Constants.initLogging();
            if (MTHighLevel.hasCloseParam())
            {
                ProjectActions.shutdown(true);
            }
            else
            {
                // Returning here skips the window handling; the flag is already cleared, so a
                // later onConnected alone does not replay it.
                if (!masterStarted || MTHighLevel.hasNoShowParam())
                {
                    return;
                }
                // minimize wins over maximize; with neither parameter the window is raised.
                if (MTHighLevel.hasCommandLineParam("minimize"))
                {
                    MidiTranslator.getMainFrame().applyWindowStateSafely();
                }
                else if (MTHighLevel.hasCommandLineParam("maximize"))
                {
                    MidiTranslator.getMainFrame().bringWindowToFront();
                }
                else
                {
                    MidiTranslator.getMainFrame().raiseWindow();
                }
            }
        }
    }

    @Override
    public final void onConnected()
    {
        Constants.logDebug(getClass(), "mtMasterStarted");
        masterStarted = true;
    }

    @Override
    public final void onDisconnected()
    {
        Constants.logDebug(getClass(), "mtMasterCommandLineParamsParsed");
        // This callback is the one that marks the command line as parsed and schedules run.
        synchronized (this)
        {
            commandLineParsed = true;
        }
        SwingUtilities.invokeLater(this);
    }

    @Override
    public final void onFileOpened(String filename)
    {
        Constants.logDebug(getClass(), "mtMasterProjectLoaded: " + filename);
        synchronized (this)
        {
            projectLoadPending = true;
        }
        SwingUtilities.invokeLater(this);
        // Reset after the run is queued; run itself does not read projectLoading.
        this.projectLoading = false;
    }

    @Override
    public final void onFileSaved(String filename)
    {
        Constants.logDebug(getClass(), "mtMasterProjectStarted: " + filename);
        this.projectLoading = false;
    }

    @Override
    public final void onHide()
    {
        // A hide that arrives between onRecordStop and the next load, save or show callback is not
        // treated as a project close.
        if (!this.projectLoading)
        {
            Constants.logDebug(getClass(), "ProjectClosed");
            synchronized (this)
            {
                projectClosePending = true;
            }
            SwingUtilities.invokeLater(this);
        }
    }

    @Override
    public final void onPlayStart()
    {
        if (!this.projectLoading)
        {
            Constants.logDebug(getClass(), "mtMasterProjectClosed");
        }
    }

    @Override
    public final void onPlayStop()
    {
        Constants.logDebug(getClass(), "mtMasterSettingsSaved");
    }

    @Override
    public final void onRecordStart()
    {
        Constants.logDebug(getClass(), "mtMasterSettingsLoaded");
    }

    @Override
    public final void onRecordStop()
    {
        // Starts the period during which onHide and onPlayStart are ignored.
        this.projectLoading = true;

    }

    @Override
    public final void onSelectionChanged(int maskOfSelectedPresets)
    {
        synchronized (pendingPresets)
        {
            pendingPresets.add(Integer.valueOf(maskOfSelectedPresets));
        }
        // Several selections arriving close together can be served by one run, because run drains
        // the whole list.
        SwingUtils.runLater(this, 20);
    }

    @Override
    public final void onShow()
    {
        this.projectLoading = false;
        Constants.logDebug(getClass(), "ProjectLoaded");

    }

}
