/*
 * Keeps application settings in an in-memory ini store, loads and writes it using paths supplied
 * by the native layer, and moves values between that store and the live windows. At startup
 * loadStore fills the store, restoreSettings reapplies window, screen, virtual-port and
 * recent-file state, and restoreCurrentProject opens the pending, command-line or last project
 * before setting the loaded flag. On save or export, saveState first copies the current UI state
 * into the store and closes several windows; the store is then written and the native layer is
 * called. The typed getters fall back to each key's default while no store exists, but the setters
 * and the save, export and import paths need loadStore to have run.
 */
package com.selrimex.mt.swing.ports;

import com.selrimex.mt.combo.TabletMappingScreen;
import com.selrimex.mt.ini.IniFile;
import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.OptionsPanel;
import com.selrimex.mt.swing.actions.HelpAction;
import com.selrimex.mt.swing.actions.OptionAction2;
import com.selrimex.mt.swing.actions.OptionsAction;
import com.selrimex.mt.swing.actions.ProjectAction;
import com.selrimex.mt.swing.actions.SettingsAction;
import com.selrimex.mt.swing.lookAndFeel.ScrollHelper;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.midiports.PresetTable;
import com.selrimex.mt.swing.midiports.TranslatorTable;
import com.selrimex.mt.swing.screens.BaseDialog;
import com.selrimex.mt.swing.settings.SettingKey;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.ListSelectionModel;

/**
 * Settings Manager wraps the ini file engine
 *
 */
public final class SettingsManager
{

   /**
    * This is null until loadStore runs. The getters handle that case; the setters, saveSettings,
    * exportSettings, importSettings, restoreSettings and saveState use the store directly.
    */
   private IniFile store;

   /**
    * Created lazily by getInstance.
    */
   private static SettingsManager instance;

   /**
    * Set true only at the end of restoreCurrentProject and read through the synchronized
    * getLoaded, which file-open events use to choose between queueing a project and opening it.
    */
   private boolean loaded = false;

   /**
    * A project path queued by a file-open event that arrived before loading finished.
    * restoreCurrentProject prefers it over the command-line and saved paths.
    */
   private String pendingProject = null;

    public static SettingsManager getInstance()
    {
        if (instance == null)
        {
            instance = new SettingsManager();
        }
        return instance;
    }

    private SettingsManager()
    {
    }

    /**
     * create the store, get path from JNI library
     */
    public void loadStore()
    {
        // The read path is requested separately from the write path that saveSettings requests.
        store = new IniFile(MTHighLevel.getSettingsFilenameForReading());
        try
        {
            Constants.logDebug(this.getClass(),
                    "Loading settings from file: " + store.getPath());
            // A load failure is only logged. The store object still exists afterwards, so the
            // getters' null-store fallbacks no longer apply.
            store.load();
        } catch (IOException e1)
        {
            Constants.logInfo(this.getClass(),
                    "Cannot load settings file: " + store.getPath());
        }
    }

    /**
     * reads the settings through the native library
     */
    public static void readSettings()
    {
        MTHighLevel.readSettings();
    }

    public void importSettings(String importFile) throws IOException
    {
        // The existence check comes first, so a missing file fails with an IOException before the
        // store's path changes.
        if (!new File(importFile).exists())
        {
            throw new IOException("file does not exist");
        }

        // The store keeps this path until saveSettings sets the write path again; exportSettings
        // likewise leaves it at the export file.
        store.setPath(importFile);
        Constants.logDebug(this.getClass(),
                "Importing settings from file: " + store.getPath());
        store.load();
        // The Java-side values load first, and then the native layer imports the same file.
        MTHighLevel.importSettings(importFile);
    }

    public String getString(SettingKey key)
    {
        if (store == null)
        {
            // Used before loadStore: the key's own default is returned.
            return key.getDefaultString();
        }
        return store.getValue(key.section, key.name, key.getDefaultString());
    }

    public void setString(SettingKey key, String value)
    {
        // There is no null-store fallback here, so loadStore must have run first.
        store.setValue(key.section, key.name, value);
    }

    public int getInt(SettingKey key)
    {
        if (store == null)
        {
            return key.getDefaultInt();
        }
        return store.getInt(key.section, key.name, key.getDefaultInt());
    }

    public void setInteger(SettingKey key, Integer value)
    {
        store.setValue(key.section, key.name, value);
    }

    public boolean getBoolean(SettingKey key)
    {
        if (store == null)
        {
            return key.getDefaultBoolean();
        }
        return store.getBoolean(key.section, key.name, key.getDefaultBoolean());
    }

    public void setBoolean(SettingKey key, Boolean value)
    {
        store.setBoolean(key.section, key.name, value);
    }

    public void saveSettings()
    {
        boolean success = true;
        String filename;

        // The write path is requested fresh on each save, replacing any path left by an import or
        // export.
        filename = MTHighLevel.getSettingsFilenameForWriting();

        try
        {
            Constants.logInfo(this.getClass(),
                    "Save settings to: " + filename);
            store.setPath(filename);
            // saveState must run before store.save so that the file holds the current window and
            // selection state. It also closes the log window, event monitor, screens, editor
            // screen and helper window.
            saveState();
            store.save();

            // called at end of saving .ini process
            MTHighLevel.saveSettings();
        } catch (IOException e)
        {
            success = false;
            Constants.logError(this.getClass(), 
                    "Error saving settings: " + e.getMessage(), e);
        }

        // The user is told once after the error is logged, and the "Finished" line is logged
        // either way.
        if (!success)
        {
            MidiTranslator.reportError("Notice: could not write settings to file.");
        }

        Constants.logInfo(this.getClass(), "Finished saving settings.");
    }

    public void exportSettings(String exportFile) throws IOException
    {
        // Unlike saveSettings, an IOException reaches the caller and no user message is shown.
        // saveState still closes the same windows even for an export.
        store.setPath(exportFile);
        saveState();

        Constants.logDebug(this.getClass(),
                "Exporting settings to file: " + store.getPath());
        store.save();

        // The native export runs only if the Java-side save did not throw.
        MTHighLevel.exportSettings(exportFile);
    }

    /**
     * applies all current settings at once
     */
    public void applyAllSettings()
    {
        SettingKey[] keys;
        boolean isEnabled;
        int count;

        // Walks every key in enum order and acts only on keys that have a group.
        keys = SettingKey.values();

        for (int i = 0; i < keys.length; i++)
        {
            // skip settings that need no update
            if (keys[i].group == null)
            {
                // Keys without a group are plain stored values with no live effect to push.
                continue;
            }

            // do something dependant on setting
            switch (keys[i])
            {
                // ignore
                case keyCurrentShowSplashScreen:
                case keyCurrentDontAskForClose:
                case keyCurrentDoNotShowLoggerWarning:
                case keyCurrentDontAskForDeletePreset:
                case keyCurrentDontAskForDeleteTranslator:
                case keyCurrentDontShowSaveInfo:
                case keyTabletMapping:
                case keyTabletPenMapping:
                    // These grouped keys have nothing to apply immediately, so they only stop the
                    // default case from reporting them.
                    break;

                case keyCurrentFriendlyDescriptions:
                    // Pushes the stored boolean straight to the native layer.
                    MTHighLevel.setFriendlyDescription(this.getBoolean(SettingKey.keyCurrentFriendlyDescriptions));
                    break;

                case keyCurrentSuppressOutgoingKeystrokeWhenActive:
                    isEnabled = this.getBoolean(SettingKey.keyCurrentSuppressOutgoingKeystrokeWhenActive);
                    // Only the false case is pushed. Turning the option on leaves the native
                    // key-out state unchanged here.
                    if (!isEnabled)
                    {
                        MTHighLevel.setKeyOutEnabled(isEnabled);
                    }
                    break;

                case keyCurrentVirtualMidiPorts:
                    // This key is handled only once its panel exists and reports loaded, because
                    // the port count is read from that panel.
                    if ((keys[i].panel != null) && keys[i].panel.getLoaded())
                    {
                        isEnabled = this.getBoolean(SettingKey.keyCurrentVirtualMidiPorts);
                        // The panel attached to this key must be a MidiPortPanel, or the cast
                        // throws.
                        count = ((MidiPortPanel) keys[i].panel).getPortCount();
                        // Enabled applies the panel's count and disabled sets zero, but the
                        // panel's count is stored either way. For example, a panel count of 4
                        // while disabled gives 0 native ports and a stored count of 4, ready for
                        // re-enabling.
                        if (isEnabled)
                        {
                            // enabled
                            if (!MIDI.setVirtualMidiPortCount(count))
                            {
                                MidiTranslator.reportError("Error initalizing virtual MIDI ports");
                            }
                        } else
                        {
                            // disabled
                            if (!MIDI.setVirtualMidiPortCount(0))
                            {
                                MidiTranslator.reportError("Error initalizing virtual MIDI ports");
                            }
                        }

                        this.setInteger(
                                SettingKey.keyCurrentVirtualMidiPortsCount,
                                count);
                        // The MIDI lists are reloaded so that added or removed virtual ports
                        // appear.
                        OptionsAction.reloadMidi();
                    }
                    break;

                default:
                    // Any grouped key that lacks a case above ends up here, so a new grouped
                    // SettingKey needs its own case.
                    MidiTranslator.reportError(
                            ("Implementation Error: Setting: "
                            + keys[i].section) + "::" + keys[i].name
                            + " is not updated. " + "Please report a bug!");

            } // end switch
        } // end for loop
    }

    /**
     * restores windows and state from the loaded settings
     */
    public synchronized void restoreSettings()
    {
        try
        {
            Constants.logInfo(this.getClass(), "Loading settings");

            // restart the logger if it was running
            if((getBoolean(SettingKey.keyCurrentShowLoggerForm))
                    && (getBoolean(SettingKey.keyLogWindowLoggerStarted)))
            {
                // Logging restarts only if the log form was shown and logging was running when the
                // settings were saved.
                OptionAction2.getLogWindow().startLogging();
            }

            // restore main window bounds
            MidiTranslator.getMainFrame().setBounds(
                    getInt(SettingKey.keyCurrentMainLeft),
                    getInt(SettingKey.keyCurrentMainTop),
                    getInt(SettingKey.keyCurrentMainWidth),
                    getInt(SettingKey.keyCurrentMainHeight));

            // show edit window
            if (getBoolean(SettingKey.keyCurrentShowEditWindow))
            {
                MidiTranslator.getMainFrame().setEditWindowVisible(true);
            }

            // restore expanded sections of the edit window
            OptionsPanel op = MidiTranslator.getMainFrame().getOptionsPanel();
            // The nine section flags read here are the ones saveState writes, one per section.
            // Both methods must list the same sections and keys to stay in step.
            op.getTranslatorSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowIsGeneralOptions), false);
            op.getIncomingSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowIsIncomingOptions), false);
            op.getRulesSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowIsRulesOptions), false);
            op.getOutgoingSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowIsOutgoingOptions), false);

            op.getPresetPropertiesSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowPresetIsGeneralOptions), false);
            op.getPresetMidiPortsSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowPresetIsDefaultMidiPortOptions), false);

            op.getAuthorSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowProjectIsGeneralOptions), false);
            op.getProjectMidiPortsSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowProjectIsDefaultMidiPortOptions), false);

            op.getMidiRouterSection().getCollapsible().setExpanded(
                    getBoolean(SettingKey.keyEditWindowProjectIsMidiRouter), false);

            // show event monitor
            if(getBoolean(SettingKey.keyCurrentEventMonitor))
            {
                OptionAction2.showEventMonitor();
            }

            // restore screens if screens are enabled
            if (Constants.hasScreens())
            {
                // The tablet mapping is initialized only when screens are enabled and a tablet is
                // present.
                if(TabletJNI.hasTablet())
                {
                    TabletMappingScreen.initialize();
                }

                // Reopens the visualizers that saveState numbered. For example, a count of 2 opens
                // the paths stored under ScreenVisualizerName0 and ScreenVisualizerName1 in the
                // ScreenVisualizer section. An entry missing from the store becomes an empty path.
                int count = getInt(SettingKey.keyCurrentScreenVisualizersCount);
                for (int i = 0; i < count; i++)
                {
                    String keyPath = "ScreenVisualizerName" + i;
                    String libSection = "ScreenVisualizer";
                    String pathName = store.getValue(libSection, keyPath, "");

                    BaseDialog.open(pathName, null, true);
                }
               
                if(getBoolean(SettingKey.keyCurrentScreenEditor)){
                    OptionAction2.showEditorScreen();
                }

            }//end of restore screens

            int count = 0;
            // Virtual ports are restored only on macOS, only when enabled, and only when the
            // stored count differs from the native count. For example, a stored 2 with 2 already
            // active changes nothing.
            if (Constants.isMacOs())
            {
                if (getBoolean(SettingKey.keyCurrentVirtualMidiPorts))
                {
                    count = getInt(SettingKey.keyCurrentVirtualMidiPortsCount);
                    // only change the virtual ports if the count differs
                    if(count != MIDI.getVirtualMidiPortCount())
                    {
                        // MAC only - enable virtual midi ports and update the
                        // choice box
                        if (!MIDI.setVirtualMidiPortCount(count))
                        {
                            MidiTranslator.reportError("Cannot set virtual Midi Ports");
                        } else
                        {
                            // load up new midi ports
                            OptionsAction.reloadMidi();

                            // After a successful change, the port panel's apply runs once the MIDI
                            // reload has finished.
                            SettingKey.keyCurrentVirtualMidiPorts.panel.apply();
                        }
                    }
                }
            }

            // store the actual virtual port state
            count = MIDI.getVirtualMidiPortCount();
            // On every platform the stored flag is overwritten with the native state: on exactly
            // when more than zero ports exist. The count is written only when it is positive, so a
            // disabled state keeps the last count.
            setBoolean(SettingKey.keyCurrentVirtualMidiPorts, count > 0);
            if (count > 0)
            {
                setInteger(SettingKey.keyCurrentVirtualMidiPortsCount, count);
            }
            // The maximum is set before the loop because it bounds how many entries are read.
            ProjectAction.maxRecentFiles = getInt(SettingKey.keyMRUlist_MaxEntries);

            int index;
            // The File key's default is the fallback for missing entries. Entries File0, File1 and
            // so on are read up to the maximum, and only paths that exist on disk are added.
            String indexPrefix = SettingKey.keyMRUlist_File.getDefaultString();
            for (index = 0; index < ProjectAction.maxRecentFiles; index++)
            {
                String subKey = "File" + String.valueOf(index);

                String file = store.getValue(
                        SettingKey.keyMRUlist_File.section, subKey, indexPrefix);

                File recentFile = new File(file);

                if (recentFile.exists())
                {
                    ProjectAction.addRecentFile(recentFile);
                }
            }

            MainMenuBar.getInstance().refreshPresetMenu();

        } catch (Exception e)
        {
            Constants.logError(this.getClass(), 
                    "Error loading settings:\n" + e, e);
            // Any failure is logged and rethrown unchecked with the original exception as its
            // cause, which stops the rest of the restore.
            throw new RuntimeException("Error loading settings", e);
        }
    }

    public synchronized void closeLoggerIfShown()
    {
        // showLogWindow is called only when the stored logger-form flag is true; what it does to
        // an open window is decided inside that call.
        if ((getBoolean(SettingKey.keyCurrentShowLoggerForm)))
        {
            OptionAction2.showLogWindow();
        }
    }

    /**
     * restore the last used project
     */
    public synchronized void restoreCurrentProject()
    {
        String openPath;
        File projectFile;
        ListSelectionModel rsm;
        int p;

        // These stay -1 unless a stored row is actually selected, and the edit-window mode below
        // depends on them.
        int selectedPresetRow = -1;
        int selectedTranslatorRow = -1;

        // Load project settings
        openPath = getString(SettingKey.keyCurrentCurrentProject);
        // Path priority is a queued file-open project, then the command-line project, then the
        // saved current project. The first two are also written back as the current project.
        if (this.pendingProject != null && this.pendingProject.length() > 0)
        {
            openPath = this.pendingProject;
            setString(SettingKey.keyCurrentCurrentProject, openPath);
        } else if (MTHighLevel.getProjectFilenameToLoad() != null)
        {
            // project given on the command line
            openPath = MTHighLevel.getProjectFilenameToLoad();
            setString(SettingKey.keyCurrentCurrentProject, openPath);
        }

        // A null or empty path means there is no project, so opening and row selection are
        // skipped.
        if ((openPath != null) && !openPath.equals(""))
        {
            // try to load project
            projectFile = new File(openPath);
            if (new File(openPath).exists())
            {
                // The project opens before the rows are selected, because the tables get their
                // rows from the loaded project.
                ProjectAction.openProject(projectFile, false, false);
                try
                {
                    rsm = PresetTable.getInstance()
                            .getSelectionModel();
                    // A stored row is selected only if the table has more rows than its index. For
                    // example, stored row 5 in a 3-row table clears the selection and leaves the
                    // marker at -1.
                    if (PresetTable.getInstance().getRowCount() > getInt(SettingKey.keyEditWindowPresetRow))
                    {
                        rsm.setSelectionInterval(
                                getInt(SettingKey.keyEditWindowPresetRow),
                                getInt(SettingKey.keyEditWindowPresetRow));

                        selectedPresetRow = getInt(SettingKey.keyEditWindowPresetRow);
                    } else
                    {
                        rsm.setSelectionInterval(-1, -1);
                    }

                    rsm = TranslatorTable.getInstance()
                            .getSelectionModel();
                    if (TranslatorTable.getInstance().getRowCount() > getInt(SettingKey.keyEditWindowTranslatorRow))
                    {
                        rsm.setSelectionInterval(
                                getInt(SettingKey.keyEditWindowTranslatorRow),
                                getInt(SettingKey.keyEditWindowTranslatorRow));

                        selectedTranslatorRow = getInt(SettingKey.keyEditWindowTranslatorRow);
                    } else
                    {
                        rsm.setSelectionInterval(-1, -1);
                    }
                } catch (Exception e)
                {
                    // do nothing
                }
            } else
            {
                MidiTranslator
                        .reportError("012", "cannot open project file: "
                                + openPath);
            }
        }

        // edit window
        if(MidiTranslator.getMainFrame().isEditWindowVisible())
        {
            // The mode is restored only while the edit window is visible. Trigger view needs a
            // selected translator row and otherwise falls back to project view. Preset view needs
            // a selected preset row and clears the translator selection. Any other index gives
            // project view.
            p = getInt(SettingKey.keyCurrentEditWindowIndex);
            if (p == ViewMode.TRIGGER.ordinal())
            {
                if (selectedTranslatorRow != -1)
                {
                    TranslatorController.getInstance().setMode(ViewMode.TRIGGER);
                } else
                {
                    TranslatorController.getInstance().setMode(ViewMode.PROJECT);
                }
            } else if ((p == ViewMode.PRESET.ordinal())
                    && (selectedPresetRow != -1))
            {
                TranslatorTable.getInstance().clearSelection();
                TranslatorController.getInstance().setMode(ViewMode.PRESET);
            } else
            {
                TranslatorController.getInstance().setMode(ViewMode.PROJECT);
            }
        }
        
        Constants.logInfo(this.getClass(), "Finished Loading settings");

        // This is set last, inside the synchronized method, so a file-open event either queues its
        // project before this run or opens it itself afterwards.
        loaded = true;
    }

    public synchronized boolean getLoaded()
    {
        return loaded;
    }

    /**
     * stores the current window and project state in the settings
     */
    private void saveState()
    {
        TranslatorSelection selection;
        
        Constants.logInfo(this.getClass(), "Save settings");
        
        // These four keys are the ones restoreSettings later passes to setBounds for the main
        // frame.
        ScrollHelper.storeBounds(MidiTranslator.getMainFrame(),
                SettingKey.keyCurrentMainLeft,
                SettingKey.keyCurrentMainTop,
                SettingKey.keyCurrentMainWidth,
                SettingKey.keyCurrentMainHeight);

        this.setInteger(SettingKey.keyCurrentMainEditorPanelWidth,
                MidiTranslator.getMainFrame().getEditorPanelWidth());

        this.setInteger(SettingKey.keyCurrentMainTabPanelHeight,
                MidiTranslator.getMainFrame().getTabPanel().getPanelHeight());

        // EditWindow
        if (MidiTranslator.getMainFrame().isEditWindowVisible() &&
                (TranslatorController.getInstance().getMode()!=null) )
        {
            // The show flag and mode index are saved only when a mode exists. Otherwise show
            // becomes false and the previous index stays in the store.
            setBoolean(SettingKey.keyCurrentShowEditWindow, true);
            setInteger(SettingKey.keyCurrentEditWindowIndex, TranslatorController.getInstance().getMode().ordinal());
        }else
        {
            setBoolean(SettingKey.keyCurrentShowEditWindow, false);
        }
        
        // check if sections are still expanded
        // Translator
        if (MidiTranslator.getMainFrame().getOptionsPanel().getTranslatorSection().getCollapsible().isExpanded())
        {
            // Each of the nine section flags simply stores that section's current expanded state,
            // matching the keys restoreSettings reads.
            this.setBoolean(
                    SettingKey.keyEditWindowIsGeneralOptions, true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowIsGeneralOptions, false);
        }

        if (MidiTranslator.getMainFrame().getOptionsPanel().getIncomingSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowIsIncomingOptions, true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowIsIncomingOptions, false);
        }

        if (MidiTranslator.getMainFrame().getOptionsPanel().getRulesSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowIsRulesOptions, true);
        } else
        {
            this.setBoolean(SettingKey.keyEditWindowIsRulesOptions,
                    false);
        }
        if (MidiTranslator.getMainFrame().getOptionsPanel().getOutgoingSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowIsOutgoingOptions, true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowIsOutgoingOptions, false);
        }
        // Preset
        if (MidiTranslator.getMainFrame().getOptionsPanel().getPresetPropertiesSection().getCollapsible()
                .isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowPresetIsGeneralOptions,
                    true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowPresetIsGeneralOptions,
                    false);
        }
        if (MidiTranslator.getMainFrame().getOptionsPanel().getPresetMidiPortsSection().getCollapsible()
                .isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowPresetIsDefaultMidiPortOptions,
                    true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowPresetIsDefaultMidiPortOptions,
                    false);
        }
        // Project
        if (MidiTranslator.getMainFrame().getOptionsPanel().getAuthorSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowProjectIsGeneralOptions,
                    true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowProjectIsGeneralOptions,
                    false);
        }
        if (MidiTranslator.getMainFrame().getOptionsPanel().getProjectMidiPortsSection()
                .getCollapsible().isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowProjectIsDefaultMidiPortOptions,
                    true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowProjectIsDefaultMidiPortOptions,
                    false);
        }
        if (MidiTranslator.getMainFrame().getOptionsPanel().getMidiRouterSection().getCollapsible()
                .isExpanded())
        {
            this.setBoolean(
                    SettingKey.keyEditWindowProjectIsMidiRouter,
                    true);
        } else
        {
            this.setBoolean(
                    SettingKey.keyEditWindowProjectIsMidiRouter,
                    false);
        }

        this.setString(SettingKey.keyCurrentCurrentProject,
                ProjectAction.getProjectPath());

        selection = TranslatorSelection.getInstance();
        // A negative index, meaning no selection, is stored as row 0, so restoreCurrentProject
        // selects the first row if the table has one.
        if (selection.getPresetIndex() < 0)
        {
            this.setInteger(SettingKey.keyEditWindowPresetRow, 0);
        } else
        {
            this.setInteger(SettingKey.keyEditWindowPresetRow,
                    (selection.getPresetIndex()));
        }
        if (selection.getTranslatorIndex() < 0)
        {
            this.setInteger(SettingKey.keyEditWindowTranslatorRow, 0);
        } else
        {
            this.setInteger(SettingKey.keyEditWindowTranslatorRow,
                    selection.getTranslatorIndex());
        }

        // save logger form open state
        if (OptionAction2.isLogWindowOpen())
        {
            // The shown flag is updated only when a log window exists; the window is then closed,
            // so saving also closes the logger.
            setBoolean(SettingKey.keyCurrentShowLoggerForm, OptionAction2
                    .getLogWindow().isShown());

            OptionAction2.getLogWindow().close(); // close logger form
        }

        // save event monitor open state
        if(OptionAction2.isEventMonitorOpen())
        {
            setBoolean(SettingKey.keyCurrentEventMonitor,
                    OptionAction2.getEventMonitor().isShown());

            OptionAction2.getEventMonitor().close(); // close event monitor
        }

        // if live view is opened and loaded
        if (Constants.hasScreens())
        {
            // Only shown, persistent dialogs are numbered from ScreenVisualizerName0, but every
            // shown dialog is closed. For example, three shown dialogs with one non-persistent
            // give a count of 2, and all three close.
            Collection<BaseDialog> dialogs = BaseDialog.getAll();
            BaseDialog dialog;

            int count = 0;
            // save open screen visualizers
            for (BaseDialog d : dialogs)
            {
                dialog = d;
                if (dialog.isShown())
                {
                    if (dialog.isPersistent())
                    {
                        String keyPath = "ScreenVisualizerName" + count;
                        String libSection = "ScreenVisualizer";

                        store.setValue(libSection, keyPath, dialog.getPathName());
                        ++count;
                    }

                    dialog.close();
                }

            }

            // The count tells restoreSettings how many names to read. Names stored earlier beyond
            // this count remain in the store but are not read.
            setInteger(SettingKey.keyCurrentScreenVisualizersCount, count);
        }
        
        if(OptionAction2.isEditorScreenOpen())
        {
            // As with the log window, the flag is updated only when the editor screen exists, and
            // the screen is closed after.
            setBoolean(SettingKey.keyCurrentScreenEditor, OptionAction2.getEditorScreen().isShown());
            OptionAction2.getEditorScreen().close();
        }
        
        // close log window
        if (MidiTranslator.hasHelperWindow())
        {
            MidiTranslator.getHelperWindow().close();
        }
               
        // The settings and wizard window bounds are stored only while those windows are open, so
        // closed windows keep their earlier bounds.
        if (SettingsAction.isSettingsWindowOpen())
        {
            ScrollHelper.storeBounds(SettingsAction.getSettingsWindow(),
                    SettingKey.keySettingsWindowLeft,
                    SettingKey.keySettingsWindowTop,
                    SettingKey.keySettingsWindowWidth,
                    SettingKey.keySettingsWindowHeight);
        }

        if (HelpAction.isWizardOpen())
        {
            ScrollHelper.storeBounds(HelpAction.getWizardWindow(),
                    SettingKey.keyWizardWindowLeft,
                    SettingKey.keyWizardWindowTop,
                    SettingKey.keyWizardWindowWidth,
                    SettingKey.keyWizardWindowHeight);
        }
        
        // The maximum is stored alongside the entries, because restoreSettings reads this value to
        // know how many File keys to check.
        setInteger(SettingKey.keyMRUlist_MaxEntries, ProjectAction.maxRecentFiles);
        
        int fileCount = ProjectAction.getRecentFileCount();
        int index;
        SettingKey mruKey = SettingKey.keyMRUlist_File; 
        
        for(index=0; index< fileCount; index++ )
        {   
            // the key name carries the index of the recent file
            mruKey.name = "File" + String.valueOf(index);
            String filename = ProjectAction.getRecentFile(index).getAbsolutePath();
            
            setString(mruKey, filename);
        }
        
        
        // first time login is off
        if(getBoolean(SettingKey.keyCurrentFirstTime))
        {
            // The first-run flag is cleared by the first save.
            setBoolean(SettingKey.keyCurrentFirstTime, false);
        }
    }

    public synchronized void setPendingProject(String projectName)
    {
        // This is stored under the same lock that restoreCurrentProject holds while it reads the
        // value.
        this.pendingProject = projectName;
    }

}
