package com.selrimex.mt.swing.ports;

import com.selrimex.mt.combo.TabletMappingScreen;
import com.selrimex.mt.ini.IniFile;
import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TrackSelection;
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
    * Null until loadStore runs. Getters then return key defaults, but setters and saving require
    * the store to exist.
    */
   private IniFile store;

   private static SettingsManager instance;

   private boolean loaded = false;

   private String pendingProject = null;

    /**
     * Lazily created singleton. MacAppHandler synchronizes on this instance, the same monitor the
     * synchronized methods here use.
     */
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
        // The native library supplies the path to read from; writing uses a separately obtained
        // path. A load failure is only logged and startup continues.
        store = new IniFile(MTHighLevel.getSettingsFilenameForReading());
        try
        {
            AppEnvironment.logDebug(this.getClass(),
                    "Loading settings from file: " + store.getPath());
            store.load();
        } catch (IOException e1)
        {
            AppEnvironment.logInfo(this.getClass(),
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

    /**
     * Fails before touching the store if the file is missing. Otherwise the Java store loads
     * first, then the native side imports the same file. The store keeps pointing at importFile
     * until the next save or export resets the path.
     */
    public void importSettings(String importFile) throws IOException
    {
        if (!new File(importFile).exists())
        {
            throw new IOException("file does not exist");
        }

        store.setPath(importFile);
        AppEnvironment.logDebug(this.getClass(),
                "Importing settings from file: " + store.getPath());
        store.load();
        MTHighLevel.importSettings(importFile);
    }

    public String getString(PreferenceKeys key)
    {
        if (store == null)
        {
            return key.getDefaultString();
        }
        return store.getValue(key.section, key.name, key.getDefaultString());
    }

    public void setString(PreferenceKeys key, String value)
    {
        store.setValue(key.section, key.name, value);
    }

    public int getInt(PreferenceKeys key)
    {
        if (store == null)
        {
            return key.getDefaultInt();
        }
        return store.getInt(key.section, key.name, key.getDefaultInt());
    }

    public void setInteger(PreferenceKeys key, Integer value)
    {
        store.setValue(key.section, key.name, value);
    }

    public boolean getBoolean(PreferenceKeys key)
    {
        if (store == null)
        {
            return key.getDefaultBoolean();
        }
        return store.getBoolean(key.section, key.name, key.getDefaultBoolean());
    }

    public void setBoolean(PreferenceKeys key, Boolean value)
    {
        store.setBoolean(key.section, key.name, value);
    }

    /**
     * Steps run in order: the path switches to the write location, saveState captures state and
     * closes several windows, the file is written, and only then are the native settings saved. An
     * IOException skips the native save and shows a notice instead of throwing.
     */
    public void saveSettings()
    {
        boolean success = true;
        String filename;

        filename = MTHighLevel.getSettingsFilenameForWriting();

        try
        {
            AppEnvironment.logInfo(this.getClass(),
                    "Save settings to: " + filename);
            store.setPath(filename);
            saveState();
            store.save();

            // called at end of saving .ini process
            MTHighLevel.saveSettings();
        } catch (IOException e)
        {
            success = false;
            AppEnvironment.logErrorWithException(this.getClass(), 
                    "Error saving settings: " + e.getMessage(), e);
        }

        if (!success)
        {
            MidiTranslator.showError("Notice: could not write settings to file.");
        }

        AppEnvironment.logInfo(this.getClass(), "Finished saving settings.");
    }

    /**
     * Works like saveSettings but writes to a chosen file and passes exceptions to the caller.
     * saveState also closes windows here, and the store keeps the export path afterwards.
     */
    public void exportSettings(String exportFile) throws IOException
    {
        store.setPath(exportFile);
        saveState();

        AppEnvironment.logDebug(this.getClass(),
                "Exporting settings to file: " + store.getPath());
        store.save();

        MTHighLevel.exportSettings(exportFile);
    }

    /**
     * applies all current settings at once
     */
    public void applyAllSettings()
    {
        PreferenceKeys[] keys;
        boolean isEnabled;
        int count;

        // Only keys with a group are applied. Every grouped key needs a case in the switch; a
        // missing one falls to default and shows an implementation error at runtime.
        keys = PreferenceKeys.values();

        for (int i = 0; i < keys.length; i++)
        {
            // skip settings that need no update
            if (keys[i].group == null)
            {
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
                    break;

                case keyCurrentFriendlyDescriptions:
                    MTHighLevel.setFriendlyDescription(this.getBoolean(PreferenceKeys.keyCurrentFriendlyDescriptions));
                    break;

                case keyCurrentSuppressOutgoingKeystrokeWhenActive:
                    isEnabled = this.getBoolean(PreferenceKeys.keyCurrentSuppressOutgoingKeystrokeWhenActive);
                    // Only a disabled state is pushed to the native side; enabling is not sent
                    // from here.
                    if (!isEnabled)
                    {
                        MTHighLevel.setKeyOutEnabled(isEnabled);
                    }
                    break;

                case keyCurrentVirtualMidiPorts:
                    // Skipped until the settings panel is loaded, because the port count comes
                    // from that panel. When disabled, the native count is set to 0, yet the
                    // panel's count is still stored. MIDI is reloaded afterwards so port lists
                    // reflect the change.
                    if ((keys[i].panel != null) && keys[i].panel.getLoaded())
                    {
                        isEnabled = this.getBoolean(PreferenceKeys.keyCurrentVirtualMidiPorts);
                        count = ((MidiPortPanel) keys[i].panel).getPortCount();
                        if (isEnabled)
                        {
                            // enabled
                            if (!MIDI.setVirtualMidiPortCount(count))
                            {
                                MidiTranslator.showError("Error initalizing virtual MIDI ports");
                            }
                        } else
                        {
                            // disabled
                            if (!MIDI.setVirtualMidiPortCount(0))
                            {
                                MidiTranslator.showError("Error initalizing virtual MIDI ports");
                            }
                        }

                        this.setInteger(
                                PreferenceKeys.keyCurrentVirtualMidiPortsCount,
                                count);
                        OptionsAction.reloadMidi();
                    }
                    break;

                default:
                    MidiTranslator.showError(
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
        // Any failure is logged and rethrown as RuntimeException, so one bad setting aborts the
        // rest of the restore instead of being skipped.
        try
        {
            AppEnvironment.logInfo(this.getClass(), "Loading settings");

            // restart the logger if it was running
            if((getBoolean(PreferenceKeys.keyCurrentShowLoggerForm))
                    && (getBoolean(PreferenceKeys.keyLogWindowLoggerStarted)))
            {
                // Logging restarts only when both the form flag and the started flag were saved as
                // true.
                OptionAction2.getLogWindow().startLogging();
            }

            // restore main window bounds
            MidiTranslator.getMainWindow().setBounds(
                    getInt(PreferenceKeys.keyCurrentMainLeft),
                    getInt(PreferenceKeys.keyCurrentMainTop),
                    getInt(PreferenceKeys.keyCurrentMainWidth),
                    getInt(PreferenceKeys.keyCurrentMainHeight));

            // show edit window
            if (getBoolean(PreferenceKeys.keyCurrentShowEditWindow))
            {
                MidiTranslator.getMainWindow().setEditWindowVisible(true);
            }

            // restore expanded sections of the edit window
            OptionsPanel op = MidiTranslator.getMainWindow().getOptionsPanel();
            // Each section's saved expanded state is restored. The keys must pair with the
            // sections saveState reads; for example, the author section uses
            // keyEditWindowProjectIsGeneralOptions.
            op.getTranslatorSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowIsGeneralOptions), false);
            op.getIncomingSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowIsIncomingOptions), false);
            op.getRulesSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowIsRulesOptions), false);
            op.getOutgoingSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowIsOutgoingOptions), false);

            op.getPresetPropertiesSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowPresetIsGeneralOptions), false);
            op.getPresetMidiPortsSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowPresetIsDefaultMidiPortOptions), false);

            op.getAuthorSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowProjectIsGeneralOptions), false);
            op.getProjectMidiPortsSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowProjectIsDefaultMidiPortOptions), false);

            op.getMidiRouterSection().getCollapsible().setExpanded(
                    getBoolean(PreferenceKeys.keyEditWindowProjectIsMidiRouter), false);

            // show event monitor
            if(getBoolean(PreferenceKeys.keyCurrentEventMonitor))
            {
                OptionAction2.showEventMonitor();
            }

            // restore screens if screens are enabled
            if (AppEnvironment.hasOpenScreens())
            {
                if(TabletJNI.hasTablet())
                {
                    TabletMappingScreen.initialize();
                }

                // Entries run from ScreenVisualizerName0 to ScreenVisualizerName(count-1) in
                // section ScreenVisualizer, as written by saveState. A missing entry yields an
                // empty path passed to BaseDialog.open.
                int count = getInt(PreferenceKeys.keyCurrentScreenVisualizersCount);
                for (int i = 0; i < count; i++)
                {
                    String keyPath = "ScreenVisualizerName" + i;
                    String libSection = "ScreenVisualizer";
                    String pathName = store.getValue(libSection, keyPath, "");

                    BaseDialog.open(pathName, null, true);
                }
               
                if(getBoolean(PreferenceKeys.keyCurrentScreenEditor)){
                    OptionAction2.showEditorScreen();
                }

            }//end of restore screens

            int count = 0;
            // Only on macOS is the stored count pushed to MIDI, and only when it differs from the
            // current count, so an unchanged count makes no set call.
            if (AppEnvironment.isMacOs())
            {
                if (getBoolean(PreferenceKeys.keyCurrentVirtualMidiPorts))
                {
                    count = getInt(PreferenceKeys.keyCurrentVirtualMidiPortsCount);
                    // only change the virtual ports if the count differs
                    if(count != MIDI.getVirtualMidiPortCount())
                    {
                        // MAC only - enable virtual midi ports and update the
                        // choice box
                        if (!MIDI.setVirtualMidiPortCount(count))
                        {
                            MidiTranslator.showError("Cannot set virtual Midi Ports");
                        } else
                        {
                            // load up new midi ports
                            OptionsAction.reloadMidi();

                            PreferenceKeys.keyCurrentVirtualMidiPorts.panel.apply();
                        }
                    }
                }
            }

            // store the actual virtual port state
            count = MIDI.getVirtualMidiPortCount();
            // From here the stored flag mirrors the real port count. A count of 0 turns the flag
            // off but leaves the stored count, so a saved 4 survives while ports are disabled.
            setBoolean(PreferenceKeys.keyCurrentVirtualMidiPorts, count > 0);
            if (count > 0)
            {
                setInteger(PreferenceKeys.keyCurrentVirtualMidiPortsCount, count);
            }
            // Reads File0 to File(maxRecentFiles-1) from the MRU section. A missing entry falls
            // back to the key's default string, and paths that do not exist are dropped without
            // notice.
            ProjectAction.maxRecentFiles = getInt(PreferenceKeys.keyMRUlist_FileCount);

            int index;
            String indexPrefix = PreferenceKeys.keyMRUlist_File.getDefaultString();
            for (index = 0; index < ProjectAction.maxRecentFiles; index++)
            {
                String subKey = "File" + String.valueOf(index);

                String file = store.getValue(
                        PreferenceKeys.keyMRUlist_File.section, subKey, indexPrefix);

                File recentFile = new File(file);

                if (recentFile.exists())
                {
                    ProjectAction.addRecentFile(recentFile);
                }
            }

            MainMenuBar.getInstance().refreshPresetMenu();

        } catch (Exception e)
        {
            AppEnvironment.logErrorWithException(this.getClass(), 
                    "Error loading settings:\n" + e, e);
            throw new RuntimeException("Error loading settings", e);
        }
    }

    /**
     * Calls showLogWindow whenever keyCurrentShowLoggerForm is set.
     */
    public synchronized void closeLoggerIfShown()
    {
        if ((getBoolean(PreferenceKeys.keyCurrentShowLoggerForm)))
        {
            OptionAction2.showLogWindow();
        }
    }

    /**
     * restore the last used project
     */
    public synchronized void restoreCurrentProject()
    {
        // Path priority: a pending project from an open-file event, then the command-line project,
        // then the stored current project. The chosen path is written back as the current project.
        String openPath;
        File projectFile;
        ListSelectionModel rsm;
        int p;

        int selectedPresetRow = -1;
        int selectedTranslatorRow = -1;

        // Load project settings
        openPath = getString(PreferenceKeys.keyCurrentCurrentProject);
        // An empty pending name counts as none.
        if (this.pendingProject != null && this.pendingProject.length() > 0)
        {
            openPath = this.pendingProject;
            setString(PreferenceKeys.keyCurrentCurrentProject, openPath);
        } else if (AppEnvironment.hasProjectArg())
        {
            // project given on the command line
            openPath = AppEnvironment.getProjectPath();
            setString(PreferenceKeys.keyCurrentCurrentProject, openPath);
        }

        if ((openPath != null) && !openPath.equals(""))
        {
            // try to load project
            projectFile = new File(openPath);
            if (new File(openPath).exists())
            {
                // Saved rows are selected only if they fall inside the table's row count;
                // otherwise the selection is cleared. For example, a stored preset row of 3 in a
                // table of 3 rows clears it. Any exception while restoring the selection is
                // ignored.
                ProjectAction.openProject(projectFile, false, false);
                try
                {
                    rsm = PresetTable.getInstance()
                            .getSelectionModel();
                    if (PresetTable.getInstance().getRowCount() > getInt(PreferenceKeys.keyEditWindowPresetRow))
                    {
                        rsm.setSelectionInterval(
                                getInt(PreferenceKeys.keyEditWindowPresetRow),
                                getInt(PreferenceKeys.keyEditWindowPresetRow));

                        selectedPresetRow = getInt(PreferenceKeys.keyEditWindowPresetRow);
                    } else
                    {
                        rsm.setSelectionInterval(-1, -1);
                    }

                    rsm = TranslatorTable.getInstance()
                            .getSelectionModel();
                    if (TranslatorTable.getInstance().getRowCount() > getInt(PreferenceKeys.keyEditWindowTranslatorRow))
                    {
                        rsm.setSelectionInterval(
                                getInt(PreferenceKeys.keyEditWindowTranslatorRow),
                                getInt(PreferenceKeys.keyEditWindowTranslatorRow));

                        selectedTranslatorRow = getInt(PreferenceKeys.keyEditWindowTranslatorRow);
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
                // A missing file only reports error code "012"; the restore continues with no
                // project opened.
                MidiTranslator
                        .showErrorWithCode("012", "cannot open project file: "
                                + openPath);
            }
        }

        // edit window
        if(MidiTranslator.getMainWindow().isEditWindowVisible())
        {
            // The mode is stored as a ViewMode ordinal, so reordering ViewMode changes what saved
            // values mean. TRIGGER needs a restored translator row and PRESET a restored preset
            // row; otherwise PROJECT is used.
            p = getInt(PreferenceKeys.keyCurrentEditWindowIndex);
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
        
        AppEnvironment.logInfo(this.getClass(), "Finished Loading settings");

        // Set last, under the same lock handleOpenFile uses, so a file that arrives after this is
        // opened directly instead of queued.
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
        // Besides recording state, this closes the logger, event monitor, open screens, editor
        // screen and log window, so every save also closes them. Each window's shown state is read
        // before it is closed.
        TrackSelection selection;
        
        AppEnvironment.logInfo(this.getClass(), "Save settings");
        
        ScrollHelper.storeBounds(MidiTranslator.getMainWindow(),
                PreferenceKeys.keyCurrentMainLeft,
                PreferenceKeys.keyCurrentMainTop,
                PreferenceKeys.keyCurrentMainWidth,
                PreferenceKeys.keyCurrentMainHeight);

        this.setInteger(PreferenceKeys.keyCurrentMainEditorPanelWidth,
                MidiTranslator.getMainWindow().getEditorPanelWidth());

        this.setInteger(PreferenceKeys.keyCurrentMainTabPanelHeight,
                MidiTranslator.getMainWindow().getTabPanel().getPanelHeight());

        // EditWindow
        if (MidiTranslator.getMainWindow().isEditWindowVisible() &&
                (TranslatorController.getInstance().getMode()!=null) )
        {
            // The mode index is written only while the edit window is visible with a mode;
            // otherwise the previous index stays in the store.
            setBoolean(PreferenceKeys.keyCurrentShowEditWindow, true);
            setInteger(PreferenceKeys.keyCurrentEditWindowIndex, TranslatorController.getInstance().getMode().ordinal());
        }else
        {
            setBoolean(PreferenceKeys.keyCurrentShowEditWindow, false);
        }
        
        // check if sections are still expanded
        // Translator
        if (MidiTranslator.getMainWindow().getOptionsPanel().getTranslatorSection().getCollapsible().isExpanded())
        {
            // Each section's expanded state is saved under the key restoreSettings reads for it.
            this.setBoolean(
                    PreferenceKeys.keyEditWindowIsGeneralOptions, true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowIsGeneralOptions, false);
        }

        if (MidiTranslator.getMainWindow().getOptionsPanel().getIncomingSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowIsIncomingOptions, true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowIsIncomingOptions, false);
        }

        if (MidiTranslator.getMainWindow().getOptionsPanel().getRulesSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowIsRulesOptions, true);
        } else
        {
            this.setBoolean(PreferenceKeys.keyEditWindowIsRulesOptions,
                    false);
        }
        if (MidiTranslator.getMainWindow().getOptionsPanel().getOutgoingSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowIsOutgoingOptions, true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowIsOutgoingOptions, false);
        }
        // Preset
        if (MidiTranslator.getMainWindow().getOptionsPanel().getPresetPropertiesSection().getCollapsible()
                .isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowPresetIsGeneralOptions,
                    true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowPresetIsGeneralOptions,
                    false);
        }
        if (MidiTranslator.getMainWindow().getOptionsPanel().getPresetMidiPortsSection().getCollapsible()
                .isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowPresetIsDefaultMidiPortOptions,
                    true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowPresetIsDefaultMidiPortOptions,
                    false);
        }
        // Project
        if (MidiTranslator.getMainWindow().getOptionsPanel().getAuthorSection().getCollapsible().isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowProjectIsGeneralOptions,
                    true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowProjectIsGeneralOptions,
                    false);
        }
        if (MidiTranslator.getMainWindow().getOptionsPanel().getProjectMidiPortsSection()
                .getCollapsible().isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowProjectIsDefaultMidiPortOptions,
                    true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowProjectIsDefaultMidiPortOptions,
                    false);
        }
        if (MidiTranslator.getMainWindow().getOptionsPanel().getMidiRouterSection().getCollapsible()
                .isExpanded())
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowProjectIsMidiRouter,
                    true);
        } else
        {
            this.setBoolean(
                    PreferenceKeys.keyEditWindowProjectIsMidiRouter,
                    false);
        }

        this.setString(PreferenceKeys.keyCurrentCurrentProject,
                ProjectAction.getProjectPath());

        selection = TrackSelection.getInstance();
        // The track index goes to the preset row key and the preset index to the translator row
        // key. A negative index, meaning nothing selected, is stored as 0.
        if (selection.getTrackIndex() < 0)
        {
            this.setInteger(PreferenceKeys.keyEditWindowPresetRow, 0);
        } else
        {
            this.setInteger(PreferenceKeys.keyEditWindowPresetRow,
                    (selection.getTrackIndex()));
        }
        if (selection.getPresetIndex() < 0)
        {
            this.setInteger(PreferenceKeys.keyEditWindowTranslatorRow, 0);
        } else
        {
            this.setInteger(PreferenceKeys.keyEditWindowTranslatorRow,
                    selection.getPresetIndex());
        }

        // save logger form open state
        if (OptionAction2.isLogWindowOpen())
        {
            setBoolean(PreferenceKeys.keyCurrentShowLoggerForm, OptionAction2
                    .getLogWindow().isShown());

            OptionAction2.getLogWindow().close(); // close logger form
        }

        // save event monitor open state
        if(OptionAction2.isEventMonitorOpen())
        {
            setBoolean(PreferenceKeys.keyCurrentEventMonitor,
                    OptionAction2.getEventMonitor().isShown());

            OptionAction2.getEventMonitor().close(); // close event monitor
        }

        // if live view is opened and loaded
        if (AppEnvironment.hasOpenScreens())
        {
            Collection<BaseDialog> dialogs = BaseDialog.getAll();
            BaseDialog dialog;

            // Only shown, persistent dialogs are numbered, contiguously from 0; shown
            // non-persistent ones are closed but not recorded. Entries above the new count stay in
            // the store, and restore reads only up to the count.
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

            setInteger(PreferenceKeys.keyCurrentScreenVisualizersCount, count);
        }
        
        if(OptionAction2.isEditorScreenOpen())
        {
            setBoolean(PreferenceKeys.keyCurrentScreenEditor, OptionAction2.getEditorScreen().isShown());
            OptionAction2.getEditorScreen().close();
        }
        
        // close log window
        if (MidiTranslator.isLogWindowCreated())
        {
            MidiTranslator.getLogWindow().close();
        }
               
        if (SettingsAction.isSettingsWindowOpen())
        {
            ScrollHelper.storeBounds(SettingsAction.getSettingsWindow(),
                    PreferenceKeys.keySettingsWindowLeft,
                    PreferenceKeys.keySettingsWindowTop,
                    PreferenceKeys.keySettingsWindowWidth,
                    PreferenceKeys.keySettingsWindowHeight);
        }

        if (HelpAction.isWizardOpen())
        {
            ScrollHelper.storeBounds(HelpAction.getWizardWindow(),
                    PreferenceKeys.keyWizardWindowLeft,
                    PreferenceKeys.keyWizardWindowTop,
                    PreferenceKeys.keyWizardWindowWidth,
                    PreferenceKeys.keyWizardWindowHeight);
        }
        
        setInteger(PreferenceKeys.keyMRUlist_FileCount, ProjectAction.maxRecentFiles);
        
        int fileCount = ProjectAction.getRecentFileCount();
        int index;
        PreferenceKeys mruKey = PreferenceKeys.keyMRUlist_File; 
        
        // Each pass overwrites the name field of the shared keyMRUlist_File constant, so after the
        // loop it holds the last index, for example "File2" for three files.
        for(index=0; index< fileCount; index++ )
        {   
            // the key name carries the index of the recent file
            mruKey.name = "File" + String.valueOf(index);
            String filename = ProjectAction.getRecentFile(index).getAbsolutePath();
            
            setString(mruKey, filename);
        }
        
        
        // first time login is off
        if(getBoolean(PreferenceKeys.keyCurrentFirstTime))
        {
            // The first save clears the first-time flag.
            setBoolean(PreferenceKeys.keyCurrentFirstTime, false);
        }
    }

    /**
     * Synchronized so it cannot interleave with restoreCurrentProject reading the pending project.
     */
    public synchronized void setPendingProject(String projectName)
    {
        this.pendingProject = projectName;
    }

}
