/*
 * Swing action behind the File menu: each instance holds one ProjectActionType, and
 * actionPerformed dispatches on it to new, open, save, save-as, text export, settings import or
 * export, restart or exit. The project state is static and shared by all instances: the current
 * projectPath, the recent-files list and the listener list. Opening and saving hand the file work
 * to MTHighLevel, then clear and refill the translator and preset tables, update the window title
 * and notify ProjectListeners. confirmSaveChanges guards resetting, opening and exiting, and uses
 * TranslatorController's enabled flag as the unsaved-changes marker.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.swing.AppEnvironment;
import com.selrimex.mt.swing.DesktopLauncher;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.dialogs.DialogHelper;
import com.selrimex.mt.swing.dialogs.DialogType;
import com.selrimex.mt.swing.dialogs.MidiPortDialog;
import com.selrimex.mt.swing.menu.ExtensionFileFilter;
import com.selrimex.mt.swing.midiports.PresetTable;
import com.selrimex.mt.swing.midiports.TranslatorTable;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;
import com.selrimex.mt.swing.screens.BaseDialog;
import com.selrimex.mt.swing.screens.WindowNameModel;
import com.selrimex.mt.swing.screens.editor.ColorChooserDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class ProjectAction extends AbstractAction {
	/**
	 * Created on first use for this instance and reused afterwards, so it keeps its filter and
	 * last location between invocations.
	 */
	private JFileChooser openChooser = null;
	/**
	 * Static, unlike the other choosers, because the static saveProjectAs uses it; every instance
	 * therefore shares one save dialog.
	 */
	private static JFileChooser saveChooser = null;
	private JFileChooser settingsChooser = null;
	private JFileChooser textChooser = null;
	/**
	 * Upper bound applied by addRecentFile, which drops the oldest entries beyond it.
	 */
	public static int maxRecentFiles = 8;
	/**
	 * Ordered oldest first, with the most recently used file at the end.
	 */
	private static List recentFiles = new ArrayList();
	/**
	 * Set by addRecentFile whenever the list is modified; this class never clears it.
	 */
	public static boolean recentFilesChanged = false;
	private ProjectActionType actionType;
	/**
	 * An empty string means the project has no file yet, which makes saveProject fall through to
	 * saveProjectAs.
	 */
	private static String projectPath = "";
	/**
	 * Cursor types 3 and 0 are the AWT WAIT_CURSOR and DEFAULT_CURSOR constants.
	 */
	private static final Cursor waitCursor = new Cursor(3);
	private static final Cursor defaultCursor = new Cursor(0);
	private static List projectListeners = new ArrayList();
	
	/**
	 * showAssociatedDocuments checks these in this order and asks once for each sibling file that
	 * exists.
	 */
	private static final String[] documentExtensions = {
		"txt", "pdf", "html", "htm", "rtf", "ppt", "url", "doc"
	};
	public ProjectAction(String name, Icon icon, String shortDescription, KeyStroke accelerator, ProjectActionType actionType) {
		super(name, icon);
		this.actionType = actionType;
		putValue(SHORT_DESCRIPTION, shortDescription);
		putValue(ACCELERATOR_KEY, accelerator);
	}
	public ProjectAction(String name, String shortDescription, KeyStroke accelerator, ProjectActionType actionType) {
		super(name);
		this.actionType = actionType;
		putValue(SHORT_DESCRIPTION, shortDescription);
		putValue(ACCELERATOR_KEY, accelerator);
	}
	/**
	 * Every Throwable is caught, logged and shown with the action name, so a failing menu command
	 * does not escape into the Swing event thread.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
		AppEnvironment.logDebug(this.getClass(), "Action [" + getValue(NAME) + "] performed!");
		switch (actionType) { 
		case newProject:
			resetProject();
			break;		
		case openProject:
			if (confirmSaveChanges()) {
				File lastFile;
				int retValue;
				if (openChooser == null) {
					openChooser = new JFileChooser();
					openChooser.addChoosableFileFilter(projectFileFilter());
				}
				// Starts the chooser at the current project file if there is one, otherwise at the
				// last project directory saved in the settings.
				if (projectPath.length() != 0) {
					lastFile = new File(projectPath);
				} else {
					lastFile = new File(SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir));
				}
				// An existing file is preselected, while a directory becomes the current directory
				// with the selection cleared; any other path leaves the chooser as it was.
				if (lastFile.exists() && lastFile.isFile()) {
					openChooser.setSelectedFile(lastFile);
				} else if (lastFile.isDirectory()) {
					openChooser.setSelectedFile(new File(""));
					openChooser.setCurrentDirectory(lastFile);
				}
				retValue = openChooser.showOpenDialog(DialogHelper.getActiveParent());
				if (retValue == JFileChooser.APPROVE_OPTION) {
					// Both flags are true, so associated documents are offered and the MIDI ports
					// are reconciled before the project starts.
					openProject(openChooser.getSelectedFile(), true, true);
				}
			}
			break;
		case saveProject:
			saveProject();
			break;
		case saveAsProject:
			saveProjectAs();
			break;
		case saveProjectAsText:
			String fileName;
			File file;
			File dir;
			int retVal;
			if (textChooser == null) {
				textChooser = new JFileChooser();
				textChooser.addChoosableFileFilter(textFileFilter());
			}
			// The project name with a .txt extension is proposed only when the remembered project
			// directory still exists.
			dir = new File(SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir));
			if (dir.isDirectory()) {
				if (projectPath.length() != 0) {
					textChooser.setSelectedFile(new File(ColorChooserDialog.replaceExtension(projectPath, ".txt")));
				}
				textChooser.setCurrentDirectory(dir);
			}
			retVal = textChooser.showSaveDialog(DialogHelper.getActiveParent());
			if (retVal == JFileChooser.APPROVE_OPTION) {
				file = textChooser.getSelectedFile();
				fileName = file.getAbsolutePath();
				boolean saveOK = true;
				
				// The check is case-sensitive, so "notes" becomes "notes.txt" and "notes.TXT"
				// becomes "notes.TXT.txt".
				if (!fileName.endsWith(".txt")) {
					fileName = fileName + ".txt";
					file = new File(fileName);
				}
				
				// A writable existing file is overwritten only when the override dialog returns 0;
				// a read-only file shows error 013 and nothing is written.
				if (file.exists()) {
					if(file.canWrite()) {
						saveOK = DialogHelper.getInstance().showDialog(DialogType.overrideFileQuestion, null) == 0;
					} else {
					saveOK = false;
					MidiTranslator.showErrorWithCode("013", "you do not have write access to this file.");
					}
				}
				
				if (saveOK) {
					MTHighLevel.saveProjectAsTextFile(fileName);
				}
			}
			break;
		case closeProject:
			resetProject();
			break;
		case importSetProject:
			if (openChooser == null) {
				openChooser = new JFileChooser();
				openChooser.addChoosableFileFilter(new ExtensionFileFilter("bmts", "Midi Translator Setting (*.bmts)"));
				}
				file = new File(SettingsManager.getInstance().getString(SettingKey.keyCurrentSettingsFilename));
				if (file.exists()) {
				openChooser.setSelectedFile(file);
				}
				int retValue = openChooser.showOpenDialog(DialogHelper.getActiveParent());
				if (retValue == JFileChooser.APPROVE_OPTION) {
					file = openChooser.getSelectedFile();
					try {
						// Import is followed by restoreSettings to apply the values; the current
						// settings filename is recorded only if both calls succeed.
						SettingsManager.getInstance().importSettings(file.getAbsolutePath());
						SettingsManager.getInstance().restoreSettings();
						SettingsManager.getInstance().setString(SettingKey.keyCurrentSettingsFilename, file.getAbsolutePath());
					} catch (Exception ex) {
						MidiTranslator.showError(ex.getLocalizedMessage());
					}
				}

			break;
		case exportSetProject:
			if (settingsChooser == null) {
				settingsChooser = new JFileChooser();
				settingsChooser.addChoosableFileFilter(new ExtensionFileFilter("bmts", "Midi Translator Setting (*.bmts)"));
			}
			file = new File(SettingsManager.getInstance().getString(SettingKey.keyCurrentSettingsFilename));
			if (file.exists()) {
				settingsChooser.setSelectedFile(file);
			}
			retValue = settingsChooser.showSaveDialog(DialogHelper.getActiveParent());
			if (retValue == JFileChooser.APPROVE_OPTION) {
				file = settingsChooser.getSelectedFile();
				fileName = file.getAbsolutePath();
				// Starting at 0 means a new file is written without asking; 2 marks a read-only
				// target so the export is skipped.
				int retv2 = 0;
				if (!fileName.endsWith(".bmts")) {
					fileName = fileName  + "." + "bmts";
				}
				File f = new File(fileName);
				if (f.exists()) {
					if(f.canWrite()) {
						retv2 = DialogHelper.getInstance().showDialog(DialogType.overrideFileQuestion, null);
					} else {
						MidiTranslator.showErrorWithCode("013", "you do not have write access to this file.");
						retv2 = 2;
					}
				}
				if (retv2 == 0) {
					try {
						SettingsManager.getInstance().exportSettings(fileName);
					} catch (Exception ex) {
						MidiTranslator.showError(ex.getLocalizedMessage());
					}
				}
			}

			break;
		case restartProject:
			MTHighLevel.restartProject();
			break;
		case exitProgram:
			AppEnvironment.logDebug(this.getClass(), "Exit Program from File Menu");
			confirmExit();
			break;
		}
		} catch (Throwable t) {
			AppEnvironment.logErrorWithException(this.getClass(), "Error in project actions: " + t.getLocalizedMessage(), t);
			MidiTranslator.showErrorDetails(null, "executing File|" + getValue(NAME) + ": ", t);
		}
	}
	/**
	 * The first block runs only after the user has saved or discarded changes: it empties both
	 * tables, closes the native project, forgets the path, closes non-persistent dialogs and
	 * notifies listeners.
	 */
	private static void resetProject() {
		boolean reset = confirmSaveChanges();
		if (reset) {
			clearRows();
			MTHighLevel.closeProject();
			projectPath = "";
			WindowNameModel.update();
			
			Collection dialogs = BaseDialog.getAllDialogs();
			// Closes dialogs while looping over an array snapshot rather than over the collection
			// itself.
			for (BaseDialog dialog : (BaseDialog[]) dialogs.toArray(new BaseDialog[dialogs.size()])) {
				if (!dialog.isPersistent()) {
					BaseDialog.closeDialog(dialog.getDialogId());
				}
			}
			TranslatorController.getInstance().setMode(ViewMode.TRIGGER);
			TranslatorController.getInstance().setEnabled(false);
			notifyProjectListeners();
		}
		// A blank preset and translator are added so the fresh project has rows to edit, and the
		// enabled flag is cleared again afterwards so this blank project raises no save prompt.
		if (reset) {
			PresetTable.getInstance().addNewPreset();
			TranslatorTable.getInstance().addNewTranslator();
			TranslatorController.getInstance().setEnabled(false);
		}
	}
	/**
	 * For each known extension it derives a sibling path from the project file; "song.bmtp" could,
	 * for instance, have "song.pdf" next to it, and each one found is offered to the user.
	 */
	private static void showAssociatedDocuments(File projectFile) {
		int index;
		File docFile;
		for (index = 0; index < documentExtensions.length; index++) {
			String extension = "." + documentExtensions[index];
			docFile = new File(ColorChooserDialog.replaceExtension(projectFile.toString(), extension));
			if (docFile.exists()) {
				String message;
				if (documentExtensions[index].equalsIgnoreCase("url")) {
					message = "The project has an associated web page.<br>Do you want to see it now?";
				} else {
					message = "The project has associated documentation in {0} format.<br>Do you want to open it now?";
				}
				// The extension is upper-cased into {0}, e.g. "PDF"; the web-page message has no
				// placeholder, so its text is unchanged.
				if (DialogHelper.confirm(MessageFormat.format(message, documentExtensions[index].toUpperCase()))) {
					DesktopLauncher.open(docFile.getPath());
				}
			}
		}
	}
	private static FileFilter projectFileFilter() {
		return new ExtensionFileFilter("bmtp", "Midi Translator Project (*.bmtp)");
	}
	public static FileFilter textFileFilter() {
		return new ExtensionFileFilter("txt", "Text Files (.txt)");
	}
	/**
	 * Any active cell edit is cancelled first so it cannot be applied to the table that is about
	 * to be reloaded.
	 */
	public static void requestOpenProject(File file, boolean showDocuments, boolean countRecentFile) {
		if (TranslatorTable.getInstance().getCellEditor() != null) {
			TranslatorTable.getInstance().getCellEditor().cancelCellEditing();
		}
		// With countRecentFile true, the open is queued as an OpenProjectTask on the event thread
		// and this method returns without asking to save.
		if (countRecentFile) {
			SwingUtilities.invokeLater(new OpenProjectTask(file, showDocuments));
			return;
		}
		if (confirmSaveChanges()) {
			openProject(file, showDocuments, true);
			TranslatorController.getInstance().setEnabled(false);
		}
	}
	/**
	 * Returns false only when MTHighLevel.openProject throws; the view mode is captured first and
	 * restored at the end so loading does not leave the user in another mode.
	 */
	public static boolean openProject(File file, boolean showDocuments, boolean loadForGUI) {
		ViewMode em;
		String[] presets;
		boolean result = false;
		em = TranslatorController.getInstance().getMode();
		String extension = ColorChooserDialog.getExtension(file.getName());
		if (showDocuments) {
			// For a .bmte file the documents are offered before loading, and the flag is cleared
			// so they are not offered a second time after loading.
			if (extension.equalsIgnoreCase(".bmte")) {
				if (file.exists()) {
					showAssociatedDocuments(file);
					showDocuments = false;
				}
			}
		}
		try {
			MidiTranslator.getMainWindow().setCursor(waitCursor);
			try {
				// The second argument is the inverse of loadForGUI; on failure error 007 is shown,
				// and the outer finally still restores the cursor.
				presets = MTHighLevel.openProject(file.getAbsolutePath(), !loadForGUI);
				} catch (Exception ex) {
					MidiTranslator.showErrorDetails("007", "cannot open project file " + file, ex);
					return false;
			}
			// The lock is released only while the tables are refilled, and the inner finally
			// re-applies it even if loading the presets throws.
			TranslatorController.getInstance().adjustLock(false);
			try {
				clearRows();
				PresetTable.getInstance().loadPresets(presets);
				// The path and the last directory are updated only after the presets have loaded
				// successfully.
				projectPath = file.getAbsolutePath();
				SettingsManager.getInstance().setString(SettingKey.keyLastProjectDir, file.getParent());
				notifyProjectListeners();
			}
			finally {
				TranslatorController.getInstance().adjustLock(true);
			}
			result = true;
		} finally {
			MidiTranslator.getMainWindow().setCursor(defaultCursor);
		}
		// The ports must be reconciled before the native project is started.
		if (loadForGUI) {
			closeMidiPorts();
			MTHighLevel.startProject();
		}
		if (showDocuments) {
			showAssociatedDocuments(file);
		}
		// Runs even when loadForGUI is false, so every successful open counts as a recent file and
		// refreshes the title.
		addRecentFile(file);
		WindowNameModel.update();
		TranslatorController.getInstance().setMode(em);
		return result;
	}
	/**
	 * Moves the file to the end; e.g. [A,B,C] plus A gives [B,C,A], while adding C leaves the list
	 * untouched and the flag unset.
	 */
	public static void addRecentFile(File f) {
		int size = recentFiles.size();
		// already the most recent entry
		if (size > 0 && recentFiles.get(size - 1).equals(f)) {
			return;
		}
		// Iterates backwards so that removing an element does not shift entries that are still to
		// be checked.
		for (int i = size - 1; i >= 0; i--) {
			if (recentFiles.get(i).equals(f)) {
				recentFiles.remove(i);
			}
		}
		recentFiles.add(f);
		// Trims from the front, the oldest end; with 8 entries, adding a new file drops index 0.
		while (recentFiles.size() > maxRecentFiles) {
			recentFiles.remove(0);
		}
		recentFilesChanged = true;
	}
	public static int getRecentFileCount() {
		return recentFiles.size();
	}
	/**
	 * Index 0 is the oldest file; an index out of range returns null.
	 */
	public static File getRecentFile(int idx) {
		if (idx >= 0 && idx < recentFiles.size()) {
			return (File) recentFiles.get(idx);
		}
		return null;
	}
	/**
	 * First closes every open port whose alias the project does not use, then makes sure each
	 * alias the project does use is open.
	 */
	private static void closeMidiPorts() {
		List usedAliases = MIDI.getAliasListUsedInProject();
		List allAliases = MIDI.getAliasList(true, true, true, true, true, false);
		int numAllAliases = allAliases.size();
		int numUsedAliases = usedAliases.size();
		for (int i = 0; i < numAllAliases; i++) {
			MIDI.Alias alias = (MIDI.Alias) allAliases.get(i);
			if (alias.isOpen()) {
				boolean used = false;
				for (int j = 0; j < numUsedAliases; j++) {
					if (((MIDI.Alias) usedAliases.get(j)).equals(alias)) {
						used = true;
						break;
					}
				}
				if (!used) {
					alias.close();
				}
			}
		}
		boolean sessionClosed = false;
		for (int i = 0; i < numUsedAliases; i++) {
			MIDI.Alias alias = (MIDI.Alias) usedAliases.get(i);
			// An alias with no device name closes the session once, however many such aliases
			// there are, and asks the user to pick a device.
			if (alias.getDevName().equals("")) {
				if (!sessionClosed) {
					MidiTranslator.closeSession();
					sessionClosed = true;
				}
				// A device is opened only if one was actually chosen; otherwise the alias is
				// reported as unassigned.
				if (MidiPortDialog.selectDevice(alias)) {
					if (alias.getDevName().length() > 0) {
					try {
						alias.open();
					} catch (Exception e) {
						MidiTranslator.showError("Error opening MIDI port '" + alias.getDevName() + "': " + e.getMessage());
					}
				} else {
					MidiTranslator.showError("Warning: MIDI port alias '" + alias.getAliasName() + "' is currently not assigned.");
				}
				}
			} else if (!alias.isMidiIn() && !alias.isMidiOut()) {
				MidiTranslator.showError("Cannot open device: neither MIDI IN nor MIDI OUT");
			} else {
				if (!alias.isOpen()) {
					try {
						alias.open();
					} catch (Exception e) {
						MidiTranslator.showError("Error opening MIDI port '" + alias.getDevName() + "': " + e.getMessage());
					}
				}
			}
		}
	}
	/**
	 * Writes straight to the current path only if it exists and is writable and the newer-version
	 * check passes; otherwise it falls back to save-as, and it returns false only when the user
	 * cancels.
	 */
	private static boolean saveProject() {
		boolean canSave = projectPath.length() != 0;
		int costx;
		if (canSave) {
			canSave = new File(projectPath).canWrite();
		}
		if (canSave) {
			costx = confirmOverwriteNewerVersion();
			if (costx == 0) {
				return false;
			} else if (costx == 2) {
				canSave = false;
			}
		}
		if (canSave) {
			writeProjectFile();
			return true;
		} else {
			return saveProjectAs();
		}
	}
	/**
	 * Returns 1 to go ahead, 2 to pick another name and 0 to cancel; e.g. a loaded version 3
	 * against a supported version 2 asks, and any answer other than No or Cancel returns 1.
	 */
	private static int confirmOverwriteNewerVersion() {
		int tot = MTHighLevel.getLoadedProjectFileVersion();
		int act = MTHighLevel.getSupportedProjectFileVersion();
		if (tot > act) {
			String m = "You are about to overwrite a project file that was created with a later version of Midi Translator.<br>"
			+ "If you continue saving under this file name, you may remove enhanced features from the project file.<br>"
			+ "Press <b>Yes</b> to continue, or <b>No</b> to choose a different file name.";
			int result = DialogHelper.askConfirm(m);
			if (result == JOptionPane.NO_OPTION) {
				return 2;
			} else if (result == JOptionPane.CANCEL_OPTION) {
				return 0;
			} else {
				return 1;
			}
		}
		return 1;
	}
	/**
	 * The cursor is reset in finally; a failed write falls back to save-as, while success clears
	 * the unsaved flag, remembers the directory, confirms and records the recent file.
	 */
	private static void writeProjectFile() {
		MidiTranslator.getMainWindow().setCursor(waitCursor);
		boolean result;
		try {
			result = MTHighLevel.saveProject(projectPath);
		} finally {
			MidiTranslator.getMainWindow().setCursor(defaultCursor);
		}
		if (!result) {
			saveProjectAs();
		} else {
			TranslatorController.getInstance().setEnabled(false);
			SettingsManager.getInstance().setString(SettingKey.keyLastProjectDir, new File(projectPath).getParent());
			DialogHelper.getInstance().showDialog(DialogType.savedInfo, null);
			addRecentFile(new File(projectPath));
		}
	}
	/**
	 * Keeps reopening the dialog until a file is written or the user cancels the dialog.
	 */
	private static boolean saveProjectAs() {
		if (saveChooser == null) {
			saveChooser = new JFileChooser();
			saveChooser.addChoosableFileFilter(projectFileFilter());
		}
		if (projectPath.length() != 0) {
			saveChooser.setSelectedFile(new File(projectPath));
		} else {
			saveChooser.setSelectedFile(new File("Untitled Project"));
			File dir;
			String lastDir = SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir);
			if (lastDir != null) {
				dir = new File(lastDir);
				if (dir.isDirectory()) {
					saveChooser.setCurrentDirectory(dir);
				}
			}
		}
		while (saveChooser.showSaveDialog(DialogHelper.getActiveParent()) == JFileChooser.APPROVE_OPTION) {
			boolean saveOK = true;
			String saveName = saveChooser.getSelectedFile().getAbsolutePath();
			// Appends ".bmtp" when missing, e.g. "Untitled Project" becomes "Untitled
			// Project.bmtp".
			if (!saveName.endsWith(".bmtp")) {
				saveName = saveName + "." + "bmtp";
			}
			File f = new File(saveName);
			if (f.exists()) {
				if (f.canWrite()) {
					// Saving over the file that is already open runs the newer-version check
					// instead of the overwrite question.
					if (projectPath.equals(saveName)) {
						int r = confirmOverwriteNewerVersion();
						if (r == 0) {
							return false;
						} else if (r == 2) {
							saveOK = false;
						}
					} else {
						int result = DialogHelper.getInstance().showDialog(DialogType.overrideFileQuestion, null);
						// Override answer 2 aborts the whole save, answer 0 overwrites, and any
						// other answer asks for another name.
						if (result == 2) {
							return false;
						} else if (result != 0) {
							// ask for another file name
							saveOK = false;
						}
					}
				} else {
					DialogHelper.showErrorConfirm("You do not have write access to this file.");
					saveOK = false;
				}
			}
			if (saveOK && saveName.length() != 0) {
				boolean projectName_Changed = !projectPath.equals(saveName);
				// projectPath is set before writeProjectFile because that method writes to
				// projectPath; listeners hear about it only when the name changed.
				projectPath = saveName;
				writeProjectFile();
				if (projectName_Changed) {
					notifyProjectListeners();
				}
				return true;
			}
		}
		return false;
	}
	public static void confirmExit() {
		int result = DialogHelper.getInstance().showDialog(DialogType.exitQuestion, null);
		// Exits only if the exit question returns 0 and any unsaved changes were then saved or
		// discarded.
		if (result == 0 && confirmSaveChanges()) terminate(true);
	}
	/**
	 * A settings save failure is ignored, apart from a debug trace; the short sleeps give the
	 * shutdown and the native teardown time before the process exits.
	 */
	public static void terminate(boolean save) {
		if (save) {
		try {
			SettingsManager.getInstance().saveSettings();
		} catch (Throwable te) {
			if (AppEnvironment.debugEnabled) te.printStackTrace();
		}
		}
		try {
			if (MidiTranslator.isInstanceCreated()) {
				MidiTranslator.getInstance().shutdown();
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex1) {}
			}
			MTHighLevel.delete();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex2) {}
		} catch (Throwable t) {
			if (AppEnvironment.debugEnabled) {
				t.printStackTrace();
			}
		}
		AppEnvironment.logInfo(null, MTHighLevel.getAppFullName() + " exit.");
		System.exit(0);
	}
	/**
	 * Returns true when there is nothing to save, or when the user says No and discards; it
	 * returns false on Cancel, or when the save itself is cancelled.
	 */
	private static boolean confirmSaveChanges() {
		if (TranslatorController.getInstance().isEnabled()) {
			int result;
			if (projectPath.length() == 0) {
				result = DialogHelper.getInstance().showDialog(DialogType.saveProjectQuestion, null);
			} else {
				File f = new File(projectPath);
				result = DialogHelper.getInstance().showDialog(DialogType.saveExistingProjectQuestion, f.getName());
			}
			if (result == JOptionPane.YES_OPTION) {
				return saveProject();
			} else if (result == JOptionPane.CANCEL_OPTION) {
				return false;		// Cancel
			}
		}
		return true;
	}
	private static void clearRows() {
		// Removes rows from the last one to the first, so the remaining indices stay valid while
		// rows are deleted.
		int row = TranslatorTable.getInstance().getModel().getRowCount() - 1;
		while (row >= 0) {
			TranslatorTable.getInstance().removeRow(row);
			row--;
		}
		row = PresetTable.getInstance().getModel().getRowCount() - 1;
		while (row >= 0) {
			PresetTable.getInstance().removeRow(row);
			row--;
		}
	}
	public static String getProjectPath() {
		return projectPath;
	}
	/**
	 * Returns null when no project file is set, since an empty path has no parent.
	 */
	public static File getProjectDirectory() {
		return new File(projectPath).getParentFile();
	}
	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	private static void notifyProjectListeners() {
		for (ProjectListener listener : (List<ProjectListener>) projectListeners) {
			listener.onProjectChanged();
		}
	}
	public static void addProjectListener(ProjectListener listener) {
		projectListeners.add(listener);
	}
	public static void removeProjectListener(ProjectListener listener) {
		projectListeners.remove(listener);
	}
}
