/*
 * Holds the application's Java-side settings in one shared store, reads and writes that store as a
 * file, and copies values between it and the running user interface and native layer.
 * `loadSettings` fills the store from disk and can fall back once to a backup copy.
 * `restoreWindowState`, `restoreLoggerWindow` and `openProjectOnStartup` then push the stored
 * values into windows, MIDI ports and the recent-file list. `saveSettings` and
 * `exportSettingsFile` go the other way: `storeWindowState` collects the current UI state and
 * closes the auxiliary windows, and the store is then written next to the native settings save.
 * The `readFailed` flag links loading and saving, so a store that could not be read is not written
 * over the file. The instance also listens to the log dispatcher and sorts incoming messages
 * against ids fetched once from the native layer.
 */
package com.selrimex.mt.swing.settings;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.pen.TabletScreen;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.OptionsPanel;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.actions.ProjectActions;
import com.selrimex.mt.swing.actions.ViewActions;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.menu.MainMenuBar;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.LogListener;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.optionsPanel.EditSection;
import com.selrimex.mt.swing.screens.ScreenVisualizer;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ToolTipManager;

/**
 * Class SettingsManager is a singleton that manages the reading and writing of
 * the settings from/to a settings file.
 */
public final class SettingsManager implements LogListener {

	/**
	 * The in-memory settings store. `loadSettings` replaces it with a new object, while import,
	 * reset, save and export only re-point its path, so other code should not keep its own
	 * reference to it.
	 */
	private SwingUtils settingsFile = new SwingUtils();

	/**
	 * True only when `settingsFile.load()` threw during `loadSettings`, or during the re-read
	 * after a save. An empty file or one without the `FirstTime` key leaves it false.
	 * `saveSettings` writes nothing while it stays true.
	 */
	private boolean readFailed = false;
	
	private static SettingsManager instance;
	/**
	 * Set by `openProjectOnStartup` on every path that does not throw, and read by
	 * `isProjectLoaded`.
	 */
	private boolean projectLoaded = false;
	/**
	 * A project file that `openProjectOnStartup` opens in preference to the command-line file. It
	 * is used once and then set to null.
	 */
	private String pendingProjectFile = null;
	
	/**
	 * Comparison values for `logRx`, fetched from the native layer once in the constructor.
	 */
	private String trialOverId = null;
	private String trialWarningId = null;
	private String defaultTrialId = null;
	private String veronikaId = null;
	private String arianeId = null;

	/**
	 * Creates the single instance on the first call. That first call also registers it as a log
	 * listener through the constructor.
	 */
	public static SettingsManager getInstance() {

		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	/**
	 * Registration happens before the id fields are set, so the listener is subscribed while those
	 * fields are still null.
	 */
	private SettingsManager() {
		EventDispatcher.getInstance().addLogListener(this);
		
		veronikaId = MTHighLevel.getVeronika();
		trialOverId = MTHighLevel.getLuis();
		trialWarningId = MTHighLevel.getIsidor();
		defaultTrialId = MTHighLevel.getTina();
		arianeId = MTHighLevel.getAriane();
	}

	/**
	 * Logs the message to the console and to the log file, unless
	 * doNotWriteToLogfile is set.
	 * 
	 * @param message
	 */
	public static void logMessage(String message, boolean doNotWriteToLogfile) {
		// Both writes depend on the same flag, so passing true makes the call do nothing at all.
		// Any exception from the loggers is printed and never propagated to the caller.
		try {
 			if (!doNotWriteToLogfile)
 				Constants.logInfo(null, message);
 			
			if (!doNotWriteToLogfile)
			MTHighLevel.logToFile(message);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadSettings
	 * 
	 * @param tryBackup Whether to try using previous backup file, if the 
	 *     current settings file is missing, empty or corrupt.
	 * @param showPopup whether to report problems to the user
	 */
	public final void loadSettings(boolean tryBackup, boolean showPopup) {
		
		// 0 on the first pass, and 1 once the backup has been chosen. It acts as the "backup
		// already tried" flag, so the loop can retry at most once.
		int option = 0;
		
		String filename = MTHighLevel.getSettingsFilenameForReading();
		
		// Builds the backup name from the reading filename. The text after the last dot is
		// stripped only if at least one character follows the dot: "settings.ini" has its dot at
		// index 8 of 12 (12-8=4), so it becomes "settings" + "_Backup" + the extension.
		// "settings." keeps its trailing dot. `option` is still 0 here, so no number is appended.
		String backupSettingsFilename = filename;
		{
			int extensionInd = backupSettingsFilename.lastIndexOf('.');
			if (extensionInd >= 0 && (backupSettingsFilename.length() - extensionInd > 1) )		// dot is not last
				backupSettingsFilename = backupSettingsFilename.substring(0, extensionInd);
			backupSettingsFilename = backupSettingsFilename + "_Backup" + (option == 0 ? "" : String.valueOf(option)) + SwingUtils.getExtension(filename);
		}
		File backupSettingsFile = new File(backupSettingsFilename);
		
		// A fresh store object, so entries from any earlier load do not remain in memory.
		settingsFile = new SwingUtils(filename);
		
		boolean useBackupSettings = false;
		
		// Each pass ends in a return. The loop repeats only through a `continue` that has set
		// `useBackupSettings`. In a do-while, `continue` jumps to that condition, so the next pass
		// begins by copying the backup.
		do {
			if (useBackupSettings) {
				// Copies the backup over the real settings file, replacing it, so the next read
				// goes through the same `settingsFile` path. If the copy fails, loading stops and
				// the store stays empty.
				try {
					Thread.sleep(10);
					Files.copy( Paths.get(backupSettingsFilename), Paths.get(filename),
						    StandardCopyOption.REPLACE_EXISTING );
					if (showPopup) MidiTranslator.reportError("   --> using backup settings.");
					logMessage("    --> use backup.", false);
				} catch (Exception e2) {
					MidiTranslator.reportError("backup settings file exists, but failed to copy: "+e2.getLocalizedMessage());
					logMessage("load settings ERROR: cannot copy existing backup file: "+e2.getLocalizedMessage(), false);
					return;
				}
			}
			
			// Cleared so a later pass does not loop again unless a new failure sets it.
			useBackupSettings = false;		// default
			
			// Reset on each pass, so only the last attempt decides whether `saveSettings` may
			// write.
			readFailed = false;
			
			// A missing file switches to the backup only on the first pass, when `tryBackup` is
			// set and the backup exists. Otherwise loading ends with an empty store and
			// `readFailed` false, so a later save can create the file.
			if ( (settingsFile.getFile() == null) || !settingsFile.getFile().exists() ) {
				
				// settings file does not exist: use the backup once, if allowed and present
				if ( (option == 0) && tryBackup && backupSettingsFile.exists() ) {
					useBackupSettings = true;
					option = 1;
					logMessage("load settings: settings file vanished. filename:"+settingsFile.getPath(), false);
					if (showPopup) MidiTranslator.reportError("settings file vanished.");
					continue;
				}
				else {
					logMessage("load settings: does not exist. filename:"+settingsFile.getPath(), false);
					return;
				}
			}
			
			// read file size and modification time for logging
			BasicFileAttributes attr = null;
			// The attributes are only used for the log text and the empty-file test. If reading
			// them fails, the log shows "(null)" and the empty-file test is skipped.
			try { attr = Files.readAttributes(Paths.get(settingsFile.getPath()), BasicFileAttributes.class); } catch (Exception e) {}
			String strFileSize = (attr==null) ? "(null)" : String.valueOf(attr.size());
			String strModificationTime = (attr==null) ? "(null)" : attr.lastModifiedTime().toString();
			
			// A zero-byte file is treated like a missing one. When the backup cannot be used, the
			// reasons are joined into the log line, for example " / already tried backup" on the
			// second pass.
			if (attr != null && attr.size() == 0) {
				
				logMessage("load settings ERROR: exists, but empty. last modified="+strModificationTime+"  filename:"+settingsFile.getPath(), false);
				// settings file exists, but empty: use the backup once, if allowed and present
				if (showPopup) MidiTranslator.reportError("empty settings file: "+settingsFile.getPath());
				if ( (option == 0) && tryBackup && backupSettingsFile.exists() ) {
					useBackupSettings = true;
					option = 1;
					continue;
				}
				else {
					// check: why backup not in use
					String cannotReason = "";
					if (!tryBackup)
						cannotReason += " / no backup allowed";
					if (option != 0)
						cannotReason += " / already tried backup";
					if (!backupSettingsFile.exists())
						cannotReason += " / backup file does not exist";
					logMessage("--> cannot use backup: "+cannotReason, false);
					return;
				}
			}
			
			// Read settings from file
			
			boolean keyExists;
			// Only an exception here sets `readFailed`. A file that loads but lacks the
			// `Current/FirstTime` key is logged as corrupt without setting the flag.
			try {
				settingsFile.load();
				// at least we read the settings file - check some value to see whether it's not a corrupt foreign file.
				keyExists = settingsFile.hasKey("Current", "FirstTime");
			} catch (Exception e) {
				readFailed = true;
				if (showPopup) MidiTranslator.reportError("could not load settings file: "+e.getLocalizedMessage());
				logMessage("load settings ERROR: last modified="+strModificationTime+"  filesize="+strFileSize+"  entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
				logMessage("                --> "+e.getLocalizedMessage(), false);
				if ( (option == 0) && tryBackup && backupSettingsFile.exists() ) {
					useBackupSettings = true;
					option = 1;
					continue;
				}
				else {
					return;
				}
			}

			// A file without `Current/FirstTime` is taken as not being a settings file of this
			// application. `storeWindowState` writes that key when its value reads as true.
			if (!keyExists) {
				logMessage("load settings ERROR: exists, but corrupt. last modified="+strModificationTime+"  filesize="+strFileSize+"  entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
				if (showPopup) {
					MidiTranslator.reportError("corrupt settings file: "+settingsFile.getPath());
				}
				if ( (option == 0) && tryBackup && backupSettingsFile.exists() ) {
					useBackupSettings = true;
					option = 1;
					continue;
				}
				else {
					return;
				}
			}
			else {
				logMessage("load settings OK: last modified="+strModificationTime+"  filesize="+strFileSize+"  entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
			}
			// A successful read ends here, even on a backup pass.
			return;
			
		} while (useBackupSettings);
	}
	
	/**
	 * importSettingsFile
	 *
	 * @param absoluteFilename
	 *            the settings file to import
	 *
	 * @throws IOException
	 *             if the given file does not exist
	 */
	public final void importSettingsFile(String absoluteFilename) throws IOException {
		
		// The existence check runs before the path changes, so a missing file leaves the store
		// untouched. If `load()` throws afterwards, the path has already moved and the native
		// import and UI restore are skipped.
		File f = new File(absoluteFilename);
		if (!f.exists()) {
			throw new IOException("file does not exist");
		}
		settingsFile.setPath(absoluteFilename);
		settingsFile.load();
		logMessage("import settings from file OK: entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
		// The native settings are imported from the same file, after the Java side has loaded it.
		MTHighLevel.importSettings(absoluteFilename);

		// Applies the imported values to the UI in order: windows, then the logger and tray icon,
		// then the startup project.
		restoreWindowState();
		restoreLoggerWindow();
		openProjectOnStartup();
		// Cleared only after everything above succeeded, so later saves are allowed again.
		readFailed = false;
	}

	public final void resetSettings() throws IOException {
		
		// An empty pending name is treated like null by `openProjectOnStartup`, so the project
		// then comes from `MTHighLevel.getProjectFilenameToLoad`.
		pendingProjectFile = "";
		
		String filename = MTHighLevel.getSettingsFilenameForWriting();
		// Empties the store and writes it as the settings file, then imports that file. The import
		// reloads it and reapplies every window and native setting from the key defaults.
		settingsFile.clear();
		settingsFile.setPath(filename);
		settingsFile.save();

		logMessage("reset settings: entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);

		importSettingsFile(filename);
	}

	public final boolean hasSetting(SettingKey key) {
		
		// `hasSetting` reports only keys stored in the file. A key that would return its default
		// from a getter still counts as absent.
		if (settingsFile == null)
			return false;
		return settingsFile.hasKey(key.section, key.key);
	}

	public final String getString(SettingKey key) {
		
		if (settingsFile == null) {
			return key.getDefaultString();
		}
		// Falls back to the key's default string when the entry is absent.
		return settingsFile.getValue(key.section, key.key, key.getDefaultString());
	}

	public final void putString(SettingKey key, String value) {
		
		// A null value is ignored and the old entry kept. To clear an entry, store "" instead.
		if (value == null) {
			return;
		}
		settingsFile.setValue(key.section, key.key, value);
	}

	/**
	 * getInt
	 * 
	 * @param key
	 * @return the value with the given key from the settings file, or the
	 *             given default value if there is no value for the key in the
	 *             settings file
	 */
	public final int getInt(SettingKey key) {
		
		if (this.settingsFile == null) {
			return key.getDefaultInt();
		}
		final String s;
		// A stored value is parsed with `Integer.valueOf`, and its `NumberFormatException` is not
		// caught here. For example "42" gives 42, while "" or "abc" throws.
		return ((s = this.settingsFile.getValue(key.section, key.key, null)) != null) ? Integer.valueOf(s)
				: key.getDefaultInt();
	}

	public final void putInt(SettingKey key, Integer value) {
		
		// `String.valueOf(Object)` stores a null Integer as the text "null".
		this.settingsFile.setValue(key.section, key.key,
				String.valueOf(value)); // Allow null Integer
	}

	/**
	 * getBoolean: the trimmed values "1", "y", "Y", "t" and "T" count as true,
	 * any other value as false.
	 * 
	 * @param key
	 * @return the value with the given key from the settings file, or the
	 *             given default value if there is no value for the key in the
	 *             settings file
	 */
	public final boolean getBoolean(SettingKey key) {
		
		if (this.settingsFile == null) {
			return key.getDefaultBoolean();
		}
		final String s;
		// For example, " y " trims to "y" and gives true, while "yes", "N" or "0" give false. An
		// absent entry gives the key default.
		return ((s = this.settingsFile.getValue(key.section, key.key, null)) != null) ?
				( (s.trim().equals("1") || s.trim().equals("y") || s.trim().equals("Y") || s.trim().equals("t") || s.trim().equals("T")) ? 
						true : false) : key.getDefaultBoolean();
	}

	public final void putBoolean(SettingKey key, Boolean value) {
		
		// Writes "Y" or "N", which `getBoolean` reads back as true and false. Unboxing a null
		// Boolean throws a `NullPointerException`.
		if (value) {
			this.settingsFile.setValue(key.section, key.key, "Y");
		} else {
			this.settingsFile.setValue(key.section, key.key, "N");
		}
	}

	/**
	 * saveSettings
	 * 
	 * @param isStartingUp passed on to the native settings save; logged as
	 *           saving a backup.
	 */
	public final synchronized void saveSettings(boolean isStartingUp) {
		
		// Synchronized, so concurrent saves do not interleave. The flag is passed to
		// `MTHighLevel.saveSettings` and otherwise only changes the log text.
		logMessage("saving settings file... "+(isStartingUp ? "(saving backup)" : ""), false);
		boolean settingsSaved = false;
		if (readFailed && this.settingsFile != null) {
			// Keeps the unreadable-session store, then tries the file again without backup or
			// popups. `loadSettings` replaces `settingsFile`, so `tmpSettings` is the only
			// reference to the values held in memory.
			SwingUtils tmpSettings = this.settingsFile;
			// load current settings again
			loadSettings(false, false);
			
			// if the file could be read now, merge the settings held in memory into it
			if (!readFailed) {
				// merge unread settings
				settingsFile.merge(tmpSettings);
				logMessage("transfered settings: "+tmpSettings.countEntries()+" to re-read ini file. entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
			}
		}
		
		// If the file still cannot be read, nothing is written and the error popup at the end is
		// shown.
		if (!readFailed) {
			String filename = MTHighLevel.getSettingsFilenameForWriting();
			try {
				// The writing filename may differ from the reading one. From here on, the store
				// points at the writing file.
				settingsFile.setPath(filename);
				
				// Collects the current UI state into the store. This also closes the logger, event
				// monitor, screen visualizer, screen editor and helper windows.
				storeWindowState();
				
				// The Java file is written only when the store reports changes. An `IOException`
				// is logged and does not prevent the native save below.
				if (settingsFile.isDirty()) {
					settingsFile.save();
					settingsSaved = true;
				}
				else {
					Constants.logInfo(this.getClass(), "No need to save Java settings: nothing modified.");
				}

			} catch (IOException e1) {
				logMessage("save high level settings ERROR: entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
				logMessage("                  --> "+e1.getLocalizedMessage(), false);
			} 
			// The two saves are independent, and `settingsSaved` becomes true if either succeeds.
			// For example, unchanged Java settings plus a failed native save still trigger the
			// error popup.
			if (MTHighLevel.saveSettings(isStartingUp))
				settingsSaved = true;
			else
				logMessage("save high level settings ERROR: has not written native settings.", false);
			
			if (settingsSaved) {
				// also re-read settings, to check if error writing/reading settings, and log status
				try {
					// Reloads the written file from the writing path as a check. A failure sets
					// `readFailed`, which blocks the next save until a read succeeds. This runs
					// even when only the native save succeeded.
					settingsFile.clear();
					settingsFile.load();
				} catch (Exception e) {
					logMessage("save high level settings ERROR re-reading ini file: entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
					logMessage("                --> "+e.getLocalizedMessage(), false);
					readFailed = true;
				}
				
				BasicFileAttributes attr = null;
				try { attr = Files.readAttributes(Paths.get(settingsFile.getPath()), BasicFileAttributes.class); } catch (Exception e) {}
				String strFileSize = (attr==null) ? "(null)" : String.valueOf(attr.size());
				String strModificationTime = (attr==null) ? "(null)" : attr.lastModifiedTime().toString();
				
				logMessage("save high level settings OK: last modified="+strModificationTime+"  filesize="+strFileSize+"  entryCount="+settingsFile.countEntries()+"  filename:"+settingsFile.getPath(), false);
			}
		}
		else {
			logMessage("save high level settings ERROR: error reading settings in the first place.", false);
		}
		
		if (!settingsSaved)
			MidiTranslator.reportError("could not write settings to file.");
	}

	/**
	 * exportSettingsFile
	 *
	 * @param absoluteFilename
	 *            the settings file to export to
	 *
	 * @throws IOException
	 *             if saving fails
	 */
	public final void exportSettingsFile(String absoluteFilename) throws IOException {
		
		// The store keeps pointing at the export file until `saveSettings` or another `setPath`
		// moves it back.
		settingsFile.setPath(absoluteFilename);
		
		// Also closes the auxiliary windows, as in `saveSettings`.
		storeWindowState();
		
		Constants.logDebug(getClass(), "Exporting settings to file: " + settingsFile.getPath());
		settingsFile.save();
		// Writes the Java file first, then lets the native layer export its settings to the same
		// path.
		MTHighLevel.exportSettings(absoluteFilename);
	}

	public final void storeAutostart() {
		
		// Stores the state actually reported by the system rather than the requested one.
		putBoolean(SettingKey.keyCurrentAutoStart, MTHighLevel.isAutostart());
	}

	public final void applySettings() {
		
		// Only keys with a non-null updater are visited. Most listed cases do nothing here. Such a
		// key without a case of its own reaches `default` and raises the implementation-error
		// report, so a new key with an updater needs a case.
		SettingKey values[] = SettingKey.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].updater != null) {
				switch (values[i]) {
				case keyCurrentMinimizeToTray:
					break;
				case keyCurrentNotifyMinimizedToTray:
					break;
				case keyCurrentShowSplashScreen:
					break;
				case keyCurrentDontAskForClose:
					break;
				case keyCurrentDoNotShowLoggerWarning:
					break;
				case keyCurrentDontAskForDeletePreset:
					break;
				case keyCurrentDontAskForDeleteTranslator:
					break;
				case keyCurrentDontShowSaveInfo:
					break;
				case keyCurrentDontShowSaveNoPortsWarning:
					break;
				//---------------------------------------------
				case keyCurrentStartMinimized:
					break;
				case keyCurrentAutoStart:
					// If the system rejects the autostart change, the stored value is overwritten
					// with the real state, so settings and system agree.
					if (!MTHighLevel.setAutostart(getBoolean(SettingKey.keyCurrentAutoStart))) {
						// If autostart could not be applied, store the actual state instead
						putBoolean(SettingKey.keyCurrentAutoStart, MTHighLevel.isAutostart());
					}
					break;
				case keyCurrentAutoSaveUnsavedProjectFileChanges:
					break;

				case keyCurrentShowTooltips:
					ToolTipManager.sharedInstance().setEnabled(getBoolean(SettingKey.keyCurrentShowTooltips));
					break;
				case keyCurrentShowTrayIcon:
					MTHighLevel.setTrayIcon(getBoolean(SettingKey.keyCurrentShowTrayIcon));
					break;
				case keyCurrentOneInstance:
					break;
				case keyCurrentSuppressOutgoingKeystrokeWhenActive:
					MTHighLevel.setSuppressKeyOutWhenActive(getBoolean(SettingKey.keyCurrentSuppressOutgoingKeystrokeWhenActive));
					break;
				case keyCurrentSuppressIncomingKeystrokeWhenActive:
					MTHighLevel.setSuppressKeyInWhenActive(getBoolean(SettingKey.keyCurrentSuppressIncomingKeystrokeWhenActive));
					break;
				//---------------------------------------------
				case keyCurrentVirtualMidiPorts:
					break;
				//---------------------------------------------
				case keyCurrentColorScheme:
					break;
				//---------------------------------------------
				case keyTabletMapping:
					break;
				case keyTabletPenMapping:
					break;
				
				case keySettingsPanelSerialPorts:
					break;
				case keySettingsPanelExportImport:
					break;
				case keySettingsPanelReset:
					break;
				
				default:
					MidiTranslator.reportError("Implementation error: setting: " + values[i].section+ "::"+values[i].key+ " is not updated. Please report this as a bug!");
					break;
				}
			}
		}
	}

	/**
	 * Stores whether the header of the given section is checked.
	 */
	private void storeCheckedState(SettingKey key, EditSection optionsPanel) {
		
		// Saves whether the section header is expanded. A null panel leaves the stored value
		// unchanged.
		if (optionsPanel != null) {
			putBoolean(key, optionsPanel.getHeader().isExpanded());
		}
	}

	/**
	 * Sets the checked state of the given section's header from the setting.
	 */
	private void applyCheckedState(SettingKey key, EditSection optionsPanel) {
		
		if (optionsPanel != null) {
			// The expansion state comes from `getBoolean`, so a missing entry uses the key
			// default.
			optionsPanel.getHeader()
					.setExpandedState(getBoolean(key), false, false);
		}
	}

	public final void applyVirtualMidiShortNames() {
		
		// Applies the short-name mode only when the key is stored. Without it, the driver keeps
		// its current mode instead of taking the key default.
		if (hasSetting(SettingKey.keyCurrentVirtualMidiShortNames)) {
			MIDI.setVirtualMidiUseShortNames(getBoolean(SettingKey.keyCurrentVirtualMidiShortNames));
		}
	}
	
	/**
	 * Determines current Vmidi status from actual status in the system.
	 */
	public final void detectVirtualMidiPorts() {
		
		// Without the driver nothing is stored. With 0 ports only the on/off flag is written as
		// false, and the short-name and count entries keep their earlier values.
		if (MIDI.isVirtualMidiDriverInstalled()) {
			final int portCount = MIDI.getVirtualMidiPortCount();
			putBoolean(SettingKey.keyCurrentVirtualMidiPorts, portCount > 0);
			if (portCount > 0) {
				// If using virtual MIDI ports, also determine
				// short/long names
				final boolean useShortNames = MIDI.isVirtualMidiUsingShortNames();
				putBoolean(SettingKey.keyCurrentVirtualMidiShortNames, useShortNames);
				
				putInt(SettingKey.keyCurrentVirtualMidiPortsCount, portCount);

				// Success.
				Constants.logDebug(getClass(), 
						"Derived virtual MIDI ports: " 
								+ portCount 
								+ " ports, using " 
								+ (useShortNames ? "short" : "long")
								+ " names.");
			}
		}
	}

	public final synchronized void restoreWindowState() {

		// Synchronized with the save path. Any exception, for example from `getInt` parsing, is
		// logged and rethrown as a `RuntimeException`, which stops the rest of the restore.
		try {

			{
				MTHighLevel.setSuppressKeyOutWhenActive(getBoolean(SettingKey.keyCurrentSuppressOutgoingKeystrokeWhenActive));
				MTHighLevel.setSuppressKeyInWhenActive( getBoolean(SettingKey.keyCurrentSuppressIncomingKeystrokeWhenActive));
			}
			
			// Other GUI settings to bring in effect
			ToolTipManager.sharedInstance().setEnabled(getBoolean(SettingKey.keyCurrentShowTooltips));
			
			// Restore some GUI states
			
			boolean hasToCreateProjectWindow = getBoolean(SettingKey.keyCurrentShowLoggerForm) &&
												getBoolean(SettingKey.keyLogWindowLoggerStarted);

			// Logging is started only when the logger form was shown and the logger was running at
			// the last save.
			if (hasToCreateProjectWindow) {
				// create to start logger when done here
				ViewActions.getTranslatorWindow().startLogging();
			}
			
			// Main frame position and size
			WindowPlacement.restoreWindowBoundsWithState(MidiTranslator.getMainFrame(),
					SettingKey.keyCurrentMainLeft,
					SettingKey.keyCurrentMainTop,
					SettingKey.keyCurrentMainWidth,
					SettingKey.keyCurrentMainHeight,
					SettingKey.keyCurrentMainMaximized);

			
			// The editor is shown from the stored flag. `storeWindowState` writes that flag as
			// true only when an edit panel type was active.
			MidiTranslator.getMainFrame().setEditorVisible(getBoolean(SettingKey.keyCurrentShowEditWindow));
			
			// Checked state of the edit window sections
			
			OptionsPanel op = MidiTranslator.getMainFrame().getEditorPanel();
		
			// Each section reuses the key its counterpart `storeCheckedState` wrote, so the two
			// lists must stay paired.
			applyCheckedState(SettingKey.keyEditWindowIsGeneralOptions, op.getTranslatorSettings());
			applyCheckedState(SettingKey.keyEditWindowIsIncomingOptions, op.getIncomingSettings());
			applyCheckedState(SettingKey.keyEditWindowIsRulesOptions, op.getRulesSettings());
			applyCheckedState(SettingKey.keyEditWindowIsOutgoingOptions, op.getOutgoingSettings());

			applyCheckedState(SettingKey.keyEditWindowPresetIsGeneralOptions, op.getPresetPropertiesSettings());
			applyCheckedState(SettingKey.keyEditWindowPresetIsDefaultMidiPortOptions, op.getPresetMidiPortsSettings());

			applyCheckedState(SettingKey.keyEditWindowProjectIsGeneralOptions, op.getAuthorInfoSettings());
			applyCheckedState(SettingKey.keyEditWindowProjectIsDefaultMidiPortOptions, op.getProjectMidiPortsSettings());
			applyCheckedState(SettingKey.keyEditWindowProjectIsMidiRouter, op.getMidiRouterSettings());
			applyCheckedState(SettingKey.keyEditWindowProjectExpandAppleScript, op.getGlobalAppleScriptSettings());
			
			// Event Window
			
			ViewActions.setRulesWindowVisible(getBoolean(SettingKey.keyCurrentEventMonitor));
			
			// Screen-related state is restored only on systems with screens, and the tablet screen
			// is notified first when a tablet exists.
			if (Constants.hasScreens()) {
				if (TabletJNI.hasTablet())
					TabletScreen.onChanged();
				
				// Reads the visualizer names `ScreenVisualizerName0` to
				// `ScreenVisualizerName<count-1>`, which `storeWindowState` numbers without gaps.
				// A missing name is passed as "".
				final int screenVisualializeCount = getInt(SettingKey.keyCurrentScreenVisualizersCount);
		
				final String KEYPREFIX = "ScreenVisualizerName";
				for (int i = 0; i < screenVisualializeCount; i++) {
					String key = KEYPREFIX+i;
					ScreenVisualizer.openVisualizer(settingsFile.getValue("ScreenVisualizer", key, ""), null, true);
				}
				
				ViewActions.setEditorWindowVisible(getBoolean(SettingKey.keyCurrentScreenEditor));
			}
			// virtual MIDI ports: If no present settings exist, determine it from current virtual MIDI state.
			if (MIDI.isVirtualMidiDriverInstalled()) {
				// Detects ports from the system only on first use, when no port setting is stored
				// yet and the ports persist.
				if (!hasSetting(SettingKey.keyCurrentVirtualMidiPorts) &&
						MIDI.hasPersistentMIDIPorts()) {
					detectVirtualMidiPorts();
				}
				applyVirtualMidiShortNames();

				// Changes the port count only when it differs. For example, 4 stored and 2 present
				// calls `setVirtualMidiPortCount(4)`. On success the settings page that shows this
				// key reloads its values.
				if (getBoolean(SettingKey.keyCurrentVirtualMidiPorts)) {
					final int currentPorts = MIDI.getVirtualMidiPortCount();
					final int expectedPorts = getInt(SettingKey.keyCurrentVirtualMidiPortsCount);
					if (expectedPorts != currentPorts) {
						if(!MIDI.setVirtualMidiPortCount(expectedPorts)) {
							MidiTranslator.reportError("cannot set virtual MIDI Ports");
						} else {
							SettingKey.keyCurrentVirtualMidiPorts.page.loadValues();
							Constants.logDebug(getClass(), 
									"Updated virtual MIDI ports: from " 
											+ currentPorts 
											+ " to " 
											+ expectedPorts 
											+ " ports");
						}
					}
				}
			}
			
			// The stored maximum replaces the static limit before the list is rebuilt.
			ProjectActions.MAX_RECENT_FILES = getInt(SettingKey.keyMRUlist_MaxEntries);
			ProjectActions.clearRecentFiles();
			
			// loop to get filenames from MRU list
			SettingKey key = SettingKey.keyMRUlist_File;
			for (int i = 0; i < ProjectActions.MAX_RECENT_FILES; i++) {
				final String fileKey = "File" + String.valueOf(i);
				final String filename = settingsFile.getValue(key.section, fileKey, key.getDefaultString());
				// The list stops at the first empty entry, which `storeWindowState` writes after
				// the last file. Entries that point to missing files are skipped, but reading
				// continues after them.
				if (filename.isEmpty())
					break;
				File existingFile = new File(filename);
				if (existingFile.exists())
					ProjectActions.addRecentFile(existingFile);
			}
			
			MainMenuBar.getInstance().refreshRecentFiles();
			
		} catch (Exception e) {
			// Both logs and rethrows. Callers such as `importSettingsFile` therefore stop before
			// the logger window and project are restored.
			Constants.logError(getClass(), "Error loading settings:\n" + e, e);
			throw new RuntimeException("Error loading settings", e);
		}
	}

	public final synchronized void restoreLoggerWindow() {

		ViewActions.setTranslatorWindowVisible(getBoolean(SettingKey.keyCurrentShowLoggerForm));
		// `getInstance()` returns this same object, so this reads the same store.
		MTHighLevel.setTrayIcon(getInstance().getBoolean(SettingKey.keyCurrentShowTrayIcon));
	}

	public final synchronized void openProjectOnStartup() {
		
		String projectFile = "";
		// A pending file takes precedence and is consumed here. Otherwise the command-line file is
		// used if there is one, and if neither exists the name stays "".
		if (pendingProjectFile != null && ! pendingProjectFile.isEmpty()) {
			projectFile = pendingProjectFile;
			pendingProjectFile = null;
		}
		else {
			String commandLineProjectFilename = MTHighLevel.getProjectFilenameToLoad();
			if (commandLineProjectFilename != null)
				projectFile = commandLineProjectFilename;
		}

	    // Built-in projects are those the project state holds an autosave for. These may be opened
	    // even when no file exists at that path.
	    boolean isBuiltInProject = EditorStateManager.getInstance().getProjectState().hasAutoSaveFor(projectFile);
		// With no file name, a non-empty native project is replaced by a new project before the
		// project window state is restored.
		if (projectFile.isEmpty()) {
			if (MTHighLevel.isProjectNonEmpty()) {
				ProjectActions.startNewProject();
			}
			ProjectActions.restoreWindowState();
		}
		else {
			File f = new File(projectFile);
			// A missing ordinary file restores the window state and reports error "012". A
			// built-in project is opened from its latest temp file.
			if (!isBuiltInProject && !f.exists()) {
				String report = "cannot open project file: "+projectFile;
				ProjectActions.restoreWindowState();
				MidiTranslator.reportError("012", report);
			}
			else {
				ProjectActions.openProjectFile(f, false, false, 
						isBuiltInProject ?
						EditorStateManager.getInstance().getProjectState().getLatestTempFile()
						: null);
			}
		}
		
		// Set even when opening failed with a report, so this flag only means startup handling is
		// done.
		projectLoaded = true;
	}
	
	
	final public synchronized boolean isProjectLoaded() {
		return projectLoaded;
	}
	
	private void storeWindowState() {

		// Main Window
		WindowPlacement.saveContainerBoundsWithState((Container) MidiTranslator.getMainFrame(),
				SettingKey.keyCurrentMainLeft,
				SettingKey.keyCurrentMainTop,
				SettingKey.keyCurrentMainWidth,
				SettingKey.keyCurrentMainHeight,
				SettingKey.keyCurrentMainMaximized);
		
		// Sizes are stored only when positive, so a panel that reports 0 or less does not
		// overwrite the last good value.
		int editorPanelWidth = MidiTranslator.getMainFrame().getEditorWidth();
		if (editorPanelWidth > 0)
			putInt(SettingKey.keyCurrentMainEditorPanelWidth, editorPanelWidth);
		
		int tabPanelHeight = MidiTranslator.getMainFrame().getLeftPanel().getTabPanelHeight();
		if (tabPanelHeight > 0)
			putInt(SettingKey.keyCurrentMainTabPanelHeight, tabPanelHeight);
		
		int projectPanelWidth = MidiTranslator.getMainFrame().getLeftPanel().getProjectPanel().getDividerLocation();
		if (projectPanelWidth > 0)
			putInt(SettingKey.keyCurrentMainProjectPanelWidth, projectPanelWidth);
		

		// Translator Table column position
		{
			// The table writes its column widths back through this manager.
			TranslatorTable.getInstance().saveColumnWidths(this);
		}

		{
		// The edit window counts as shown only if it is visible and an edit panel is active
		boolean hasToShowEditWindow = 
					MidiTranslator.getMainFrame().isEditorVisible() &&
					(EditorStateManager.getInstance().getEditPanelType() != null);
		
		// The editor panel index is saved as the enum ordinal, so reordering that enum changes
		// what stored indexes mean.
		if (hasToShowEditWindow) {
				putBoolean(SettingKey.keyCurrentShowEditWindow, true);
				putInt(SettingKey.keyCurrentEditWindowIndex, EditorStateManager.getInstance().getEditPanelType().ordinal());
		}
		else {
				putBoolean(SettingKey.keyCurrentShowEditWindow, false);
		}
		} 
		
		OptionsPanel op = MidiTranslator.getMainFrame().getEditorPanel();
		
		// Save scroll positions
		{
			// Each panel's scroll position is saved under its own key.
			putInt(SettingKey.keyEditWindowTranslatorScrollPos, op.getTranslatorPanel().getScrollValue());
			putInt(SettingKey.keyEditWindowPresetScrollPos, op.getPresetPanel().getScrollValue());
			putInt(SettingKey.keyEditWindowProjectScrollPos, op.getProjectPanelGroup().getScrollValue());
		}
		
		// Save checked state of the section headers
		{
			storeCheckedState(SettingKey.keyEditWindowIsGeneralOptions, op.getTranslatorSettings());
			storeCheckedState(SettingKey.keyEditWindowIsIncomingOptions, op.getIncomingSettings());
			storeCheckedState(SettingKey.keyEditWindowIsRulesOptions, op.getRulesSettings());
			storeCheckedState(SettingKey.keyEditWindowIsOutgoingOptions, op.getOutgoingSettings());
			
			storeCheckedState(SettingKey.keyEditWindowPresetIsGeneralOptions, op.getPresetPropertiesSettings());
			storeCheckedState(SettingKey.keyEditWindowPresetIsDefaultMidiPortOptions, op.getPresetMidiPortsSettings());
			
			storeCheckedState(SettingKey.keyEditWindowProjectIsGeneralOptions, op.getAuthorInfoSettings());
			storeCheckedState(SettingKey.keyEditWindowProjectIsDefaultMidiPortOptions, op.getProjectMidiPortsSettings());
			storeCheckedState(SettingKey.keyEditWindowProjectIsMidiRouter, op.getMidiRouterSettings());
			storeCheckedState(SettingKey.keyEditWindowProjectExpandAppleScript, op.getGlobalAppleScriptSettings());
		}
		
		TranslatorSelection ts = TranslatorSelection.getInstance();
		
		// A negative index, meaning nothing is selected, is stored as row 0.
		if (ts.getPresetIndex() < 0)
			putInt(SettingKey.keyEditWindowPresetRow, 0);
		else
			putInt(SettingKey.keyEditWindowPresetRow, ts.getPresetIndex());
		
		if (ts.getTranslatorIndex() < 0)
			putInt(SettingKey.keyEditWindowTranslatorRow, 0);
		else
			putInt(SettingKey.keyEditWindowTranslatorRow, ts.getTranslatorIndex());

		// Logger and event monitor windows
		
		if (ViewActions.isTranslatorWindowCreated()) {
			// Each window's open state is recorded before it is closed, because closing it would
			// change `isOpened`.
			putBoolean(SettingKey.keyCurrentShowLoggerForm, ViewActions.getTranslatorWindow().isOpened());
			ViewActions.getTranslatorWindow().close();
		}
		
		if (ViewActions.isRulesWindowCreated()) {
			putBoolean(SettingKey.keyCurrentEventMonitor, ViewActions.getRulesWindow().isOpened());
			ViewActions.getRulesWindow().close();
		}
			
		if (Constants.hasScreens()) {
			// Iterates over a copy, so changes that `close()` may make to the collection from
			// `getAll` do not affect the loop.
			Collection<ScreenVisualizer> visualizers = new ArrayList<ScreenVisualizer>(ScreenVisualizer.getAll());
			
			int visualizeCount = 0;
			final String KEYPREFIX = "ScreenVisualizerName";
			for (ScreenVisualizer visualizer : visualizers) {
				// Only opened, auto-named visualizers get a name entry, numbered from 0 without
				// gaps. Every opened one is closed. For example, with three open and the middle
				// one not auto-named, `Name0` and `Name1` are written and the count is 2.
				if (visualizer.isOpened()) {
					if (visualizer.isAutoNamed()) {
						String key = KEYPREFIX+visualizeCount;
						settingsFile.setValue("ScreenVisualizer", key, visualizer.getScreenName());
						visualizeCount++;
					}
					
					// do this AFTER writing the ini file entry: will close window
					visualizer.close();
				}
			}
			// The count tells `restoreWindowState` how many names to read. Name entries left from
			// a larger earlier count remain stored but are not read.
			putInt(SettingKey.keyCurrentScreenVisualizersCount, visualizeCount);
		}
		
		if (ViewActions.isEditorWindowCreated()) {
			// The open state is captured before `close()` runs.
			boolean visible = ViewActions.getEditorWindow().isOpened();
			putBoolean(SettingKey.keyCurrentScreenEditor, visible);
			// do this AFTER writing the ini file entry: will close window
				ViewActions.getEditorWindow().close();
		}

		// The helper window is closed without storing any state.
		if (MidiTranslator.hasHelperWindow()) {
			MidiTranslator.getHelperWindow().close();
		}
		
		//---------------------------------------------
		// Most recent file list
		
		putInt(SettingKey.keyMRUlist_MaxEntries, ProjectActions.MAX_RECENT_FILES);
		// Reusing the constant sets its `key` field, which is shared by every user of
		// `keyMRUlist_File`, and it keeps the last name written. For example, 3 files and a
		// maximum of 5 write `File0` to `File2`, plus `File3` = "" as the end marker.
		final int entryCount = ProjectActions.getRecentFileCount();
		SettingKey key = SettingKey.keyMRUlist_File; // just a shortcut to the setting, with different keys below
		for (int i=0; i<entryCount; i++) {
			key.key = "File" + String.valueOf(i);
			putString(key, ProjectActions.getRecentFile(i).getAbsolutePath());
		}
		// No end marker is needed when the list is full, because the restore loop stops at the
		// maximum.
		if (entryCount < ProjectActions.MAX_RECENT_FILES) {
			key.key = "File" + String.valueOf(entryCount);
			putString(key, "");
		}
		
		// The `FirstTime` entry is written only while it reads as true, turning it to false after
		// the first save.
		if (getBoolean(SettingKey.keyCurrentFirstTime))
			putBoolean(SettingKey.keyCurrentFirstTime, false);
		
	}

	public final synchronized void setPendingProjectFile(String file) {
		// The value is read once by the next `openProjectOnStartup`.
		pendingProjectFile = file;
	}



	/**
	 * Error messages from the dispatcher are deliberately not handled here.
	 */
	@Override
	public final void logError(String message) {
		// ignore
	}


	@Override
	public final void logRx(String message) {
		// Trial messages are logged, known ids are ignored, everything else is passed on as error.

		if (message.equals(trialOverId)) {
			logMessage("trial over.", false);
			return;
		} 
		
		if (message.equals(trialWarningId)) {
			logMessage("trial 2min warning.", false);
			return;
		}
		
		if (message.equals(defaultTrialId)) {
			// ignored
			return;
		}

		if (message.equals(veronikaId)) {
			// ignored
			return;
		}

		if (message.equals(arianeId)) {
			// ignored
			return;
		}

		// Only a message matching none of the stored ids gets here, for example anything other
		// than the five values. Passing true makes `logMessage` do nothing, so the message is not
		// written anywhere.
		logMessage("error: "+message, true);
	}

	@Override
	public final void logTx(String message) {
		// Passing true makes `logMessage` skip both outputs, so nothing is recorded here.
		logMessage("warning: "+message, true);
	}

}
