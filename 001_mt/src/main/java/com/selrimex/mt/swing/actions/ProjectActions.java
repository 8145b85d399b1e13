/*
 * Holds the File menu's project commands and the project lifecycle around a native project engine
 * reached through ProjectJNI. Actions are built lazily into a static array, and this single
 * instance receives both their clicks (onAction) and editor update events, which enable or disable
 * Save. Opening runs openProjectFile, which closes the current project and asks the native side to
 * load the file; finishOpenProject then rebuilds the preset and translator tables, restores window
 * state, and handles virtual ports and aliases. All paths share the static projectPath, where an
 * empty string means an untitled project, and most destructive steps first pass through
 * confirmSaveChanges.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.device.DeviceRegistry;
import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.OptionsPanel;
import com.selrimex.mt.swing.UpdateEvent;
import com.selrimex.mt.swing.UpdateListener;
import com.selrimex.mt.swing.UrlLauncher;
import com.selrimex.mt.swing.alias.AliasDialog;
import com.selrimex.mt.swing.alias.AliasDialogResult;
import com.selrimex.mt.swing.alias.FileChooserWrapper;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.MessageType;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.menu.ProjectFileFilter;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.screens.ProjectWindowModel;
import com.selrimex.mt.swing.screens.ScreenVisualizer;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Project actions.
 */
public class ProjectActions implements UpdateListener, CommandListener {

	/**
	 * Filled once by initActions and indexed by ProjectAction.index; null until the first accessor
	 * call.
	 */
	private static CommandAction actions[];
	/**
	 * Single listener passed to every CommandAction and registered with EditorStateManager.
	 */
	private static ProjectActions instance = new ProjectActions();
	
	/**
	 * True only until the first restoreWindowState call, so saved rows and scroll positions are
	 * applied on the first project load only.
	 */
	private static boolean restoreEditWindows = true;
	/**
	 * Chooser dialogs are created on first use and then reused.
	 */
	private static FileChooserWrapper openDialog = null;
	private static FileChooserWrapper saveDialog = null;
	private static FileChooserWrapper saveTextDialog = null;
	
	public static int MAX_RECENT_FILES = 16;
	/**
	 * Ordered oldest first, newest last, and capped at MAX_RECENT_FILES by addRecentFile.
	 */
	private static List recentFiles = new ArrayList(MAX_RECENT_FILES);
	public static boolean recentFilesChanged = false;
		
	private static String projectPath = "";
	/**
	 * Sibling files with these extensions are offered as project documentation, in this order.
	 */
	private static final String[] documentExtensions = new String[] { "txt", "pdf", "html", "htm", "rtf", "ppt", "url", "doc" };
	/**
	 * Set by openProjectFile when autosave is requested and read and cleared by finishOpenProject;
	 * volatile because it is shared across those two calls.
	 */
	private static volatile boolean loadingProject = false;
	
	private ProjectActions() {
	}

	/**
	 * Initialize the project command actions.
	 */
	private static void initActions() {
		// A failed icon load is rethrown on every call, so no action is ever built without icons.
		if(ToolbarIcons.loadError != null)
			throw ToolbarIcons.loadError;
		
		if (actions != null)
			return;

		actions = new CommandAction[ProjectAction.COUNT];
		
		KeyStroke accOpen = KeyStroke.getKeyStroke(KeyEvent.VK_O, ToolbarIcons.shortcutModifier);
		KeyStroke accSave = KeyStroke.getKeyStroke(KeyEvent.VK_S, ToolbarIcons.shortcutModifier);
		KeyStroke accSaveAs;
		KeyStroke accClose;
		KeyStroke accExit = null;
		
		// Mac uses Shift+Cmd+S, Cmd+W and Cmd+Q; other systems use F12 and Ctrl+F4 and give Exit
		// no accelerator.
		if (Constants.isMacOs()) {
			accSaveAs = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK + InputEvent.META_MASK);
			accClose = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.META_MASK);
			accExit = KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.META_MASK);
		}
		else {
			accSaveAs = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
			accClose = KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_MASK);
		}
		
		addAction(ProjectAction.newProject, "New", ToolbarIcons.newIcon
				, "Start a new empty project", null);
		
		addAction(ProjectAction.openProject, "Open", ToolbarIcons.openIcon
				, "Open a project file", accOpen);
		
		addAction(ProjectAction.saveProject, "Save", ToolbarIcons.saveIcon
				, "Save the current project file", accSave);
		
		addAction(ProjectAction.saveAsProject, "Save As...", null
				, "Save the current project under a new file name", accSaveAs);

		addAction(ProjectAction.saveProjectAsText, "Export Project As Text...", null
				, "Export Project as a text file", null);
		
		addAction(ProjectAction.closeProject, "Close Project", null
				, "Close the current project", accClose);
		
		addAction(ProjectAction.restartProject, "Restart Project", null
				, "Restart the Project", null);
		
		addAction(ProjectAction.exitProgram, "Exit", null, "Exit this program", accExit);

		// Save starts disabled; onUpdate enables it once the editor reports unsaved changes.
		getAction(ProjectAction.saveProject).setEnabled(false);
		EditorStateManager.getInstance().addListener(instance);
	}

	private static void addAction(ProjectAction projectAction , String name, Icon icon, String description, KeyStroke accelerator) {
		actions[projectAction.index] = new CommandAction(instance, projectAction.index, name, icon, description, accelerator);
	}

	/**
	 * A null argument returns null without building the actions.
	 */
	public static CommandAction getAction(ProjectAction projectAction) {
		if(projectAction == null)
			return null;
			
		initActions();
		return actions[projectAction.index];
	}

	public static JMenu createFileMenu() {
		initActions();
		JMenu menu = new JMenu();
		menu.setMnemonic('F');
		menu.setText("File");

		CommandAction action;
		// Items appear in array order, which is ProjectAction.index order.
		for (CommandAction anAction : actions) {
			action = anAction;
			if (action == null)
				continue;

			// On Mac the Exit item is left out of this menu; elsewhere it follows a separator.
			if (action.getId() == ProjectAction.exitProgram.index) {
				if (!Constants.isMacOs())
					menu.addSeparator();
				else
					continue;
			}

			menu.add(action.createMenuItem());
			
			if(action.getId() == ProjectAction.closeProject.index)
				menu.addSeparator();

			//add the project properties menu item after restart project
			
			if(action.getId() == ProjectAction.restartProject.index)
				menu.add(ViewActions.getAction(WindowAction.viewProjectProperties).createMenuItem());
		}

		return menu;
	}

	/**
	 * Bind all keyboard accelerators of this actions to a given component.
	 * The keyboard actions will then work while the window containing the
	 * given component is focused.
	 */
	public static void bindAccelerators(JComponent component) {
		initActions();

		InputMap im = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap am = component.getActionMap();
		String name;
		KeyStroke ks;

		for (CommandAction action : actions) {
			if (action == null)
				continue;

			ks = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
			if (ks == null)
				continue;

			// The action id is used as an ordinal into ProjectAction.values(), so each constant's
			// index must equal its ordinal; onAction relies on the same rule.
			name = ProjectAction.values()[action.getId()].name();
			im.put(ks, name);
			am.put(name, action);
		}
	}

	// Implementation of CommandListener

	@Override
	public final void onAction(CommandAction action) {
		// Any failure in a command is caught here, logged, and reported with the action's menu
		// name, so one failing command leaves the menu usable.
		try {
			ProjectAction eventId = ProjectAction.values()[action.getId()];
			
			switch (eventId) {
			case newProject:
				startNewProject();
				break;
			case openProject:
				if (!confirmSaveChanges())
					break;

				if (openDialog == null)
				{
					openDialog = new FileChooserWrapper("Open Project");
					openDialog.setFilter(projectFileFilter());
				}

				File fd = null;
				// The dialog starts at the current project file, or else at the last project
				// directory stored in the settings.
				if (projectPath.length() != 0)
					fd = new File(projectPath);
				else
				{
					fd = new File(SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir));
				}
				// An existing file is preselected; a directory is opened with an empty file name.
				if (fd.exists() && fd.isFile()) {
					openDialog.setSelectedFile(fd);
				} else if (fd.isDirectory()) {
					openDialog.setFileName("");
					openDialog.setDirectory(fd);
				}

				if (openDialog.showOpenDialog(MessageDialogs.getParentWindow()) == JFileChooser.APPROVE_OPTION)
					openProjectFile(openDialog.getSelectedFile(), true, true, null);
				break;
			case saveProject:
				saveProject();
				break;
			case saveAsProject:
				saveProjectAs();
				break;
			case saveProjectAsText:
			{
				if (saveTextDialog == null)
				{
					saveTextDialog = new FileChooserWrapper("Save Project As Text");
					saveTextDialog.setFilter(textFileFilter());
				}
			
				// The export dialog always starts in the last project directory and proposes the
				// project name with its extension swapped to .txt.
				fd = new File(SettingsManager.getInstance().getString(SettingKey.keyLastProjectDir));
				if (fd.isDirectory())
					saveTextDialog.setDirectory(fd);
				if (projectPath != "")
					saveTextDialog.setFileName(SwingUtils.replaceExtension(projectPath, ".txt"));
				
				if (saveTextDialog.showSaveDialog(MessageDialogs.getParentWindow()) == JFileChooser.APPROVE_OPTION)
				{
					fd = saveTextDialog.getSelectedFile();
					String filePath = fd.getAbsolutePath();
					// A missing extension is appended, so choosing "song" writes "song.txt".
					if (!filePath.endsWith(".txt"))
					{
						filePath += ".txt";
						fd = new File (filePath);
					}
					
					// 0 means write; an existing writable file takes the answer to the overwrite
					// question, and an unwritable one is reported and skipped with 2.
					int result = 0;
					if (fd.exists()) {
						if (fd.canWrite())
							result = MessageDialogs.getInstance().showMessage(MessageType.overrideFileQuestion, null);
						else {
							MidiTranslator.reportError("013", "you do not have write access to this file.");
							result = 2;
						}
					}
					
					if (result == 0)
						ProjectJNI.saveProjectAsTextFile(filePath);
				}
				break;
			}
			case closeProject:
				startNewProject();
				break;
			case restartProject:
				ProjectJNI.restartProject();
				break;
			case exitProgram:
				Constants.logDebug(getClass(), "Exit Program from File Menu");
				confirmExit();
				break;
			}
		} catch (Throwable e) {
			Constants.logError(getClass(), "Error in project actions: " + e.getLocalizedMessage(), e);
			MidiTranslator.reportError(null, "executing File|" + action.getValue(Action.NAME) + ": ", e);
		}
	}

	// Implementation of UpdateListener

	@Override
	public final void onUpdate(UpdateEvent e) {
		if (e == UpdateEvent.PROJECT_HAS_CHANGES_CHANGE) {
			// Keeps Save enabled exactly while the editor has unsaved changes.
			getAction(ProjectAction.saveProject).setEnabled(EditorStateManager.getInstance().hasUnsavedChanges());
		}
	}

	// create a new project and reset all
	public static void startNewProject() {
		// Nothing happens if the user cancels the save prompt. Otherwise one new preset is added
		// to the empty project, and the project is marked unchanged so the blank project does not
		// trigger a save prompt.
		if (closeProject(true)) {
			PresetTable.getInstance().addNewPresetAt(-1);
			EditorStateManager.getInstance().markUnchanged();
		}
	}

	private static void offerDocumentation(File file) {
		for (int i = 0; i < documentExtensions.length; i++) {
			String docExt = "." + documentExtensions[i];
			// Looks for a file with the same base name, for example "demo.bmte" leads to
			// "demo.pdf", and asks once for each match found.
			File docFile = new File(SwingUtils.replaceExtension(file.toString(), docExt));
			if (docFile.exists()) {
				String prompt;
				if (documentExtensions[i].equalsIgnoreCase("url"))
					prompt = "The project has an associated web page.<br>Do you want to see it now?";
				else
					prompt = "The project has associated documentation in {0} format.<br>Do you want to open it now?";
				// {0} becomes the upper-case extension, for example "PDF".
				if (MessageDialogs.confirmYesNo(MessageFormat.format(prompt,
						documentExtensions[i].toUpperCase())))
					UrlLauncher.openFile(docFile.getPath());
			}
		}
	}

	private static ProjectFileFilter projectFileFilter() {
		return new ProjectFileFilter(".bmtp", "MIDI Translator Project (*.bmtp)");
	}

	public static ProjectFileFilter textFileFilter() {
		return new ProjectFileFilter(".txt", "Text Files (.txt)");
	}

	
	/**
	 * open project file later. do it in a task, ie, event dispatch thread, to avoid
	 * use editing table views while loading project.
	 */
	public static void openProjectLater(File file, boolean autosave, boolean immediate)
	{
		// Any open cell edit is cancelled so its value is not written into the table while the
		// project reloads.
		if (TranslatorTable.getInstance().getCellEditor() != null)
			TranslatorTable.getInstance().getCellEditor().cancelCellEditing();
		
		// With immediate set, the work is posted to the event queue; the queued ProjectOpenTask
		// comes back through the non-immediate branch below.
		if (immediate)
			SwingUtilities.invokeLater(new ProjectOpenTask(file, autosave));
		else
		{
			if (!confirmSaveChanges())
				return;
			openProjectFile(file, autosave, true, null);
			EditorStateManager.getInstance().markUnchanged();
		}
	}
	
	/**
	 * @return true when it is opened successfully
	 */
	public static boolean openProjectFile(File file, boolean autosave,
			boolean checkType, File filterDir) {
		String fileExtension = SwingUtils.getExtension(file.getName());

		// An existing .bmte file shows its documentation before loading and then clears autosave,
		// so finishOpenProject does not offer it again.
		if (autosave && fileExtension.equalsIgnoreCase(".bmte")
				&& file.exists()) {
			// offer documentation for .bmte files
			offerDocumentation(file);
			autosave = false;
		}
		
		// Closes only the Swing side; the native project is replaced by openProject below. Unsaved
		// changes are still confirmed here.
		ProjectActions.closeProject(false);
		
		try {
			MidiTranslator.showWaitCursor();
			projectPath = file.getAbsolutePath();
			if (autosave)
				loadingProject = true;
			try {
				// An empty filter path is passed when filterDir is null.
				ProjectJNI.openProject(projectPath, filterDir != null ? filterDir
						.getAbsolutePath() : "");
			} catch (Exception e) {
				// On failure the path is reset to untitled and false is returned; the finally
				// block still restores the cursor.
				projectPath = "";
				MidiTranslator.reportError("007",
						new StringBuilder().append(
								"cannot open project file ").append(file)
								.toString(), e);
				return false;
			}

			if (!projectPath.isEmpty())
				addRecentFile(file);

			// checkType also controls whether settings are written right after the open.
			if (checkType)
				SettingsManager.getInstance().saveSettings(false);
		} finally {
			MidiTranslator.showDefaultCursor();
		}
		return true;
	}

	public static void finishOpenProject(File file, boolean autosave) {
		// The current edit panel type is captured before the tables are cleared, so the same panel
		// can be shown again at the end.
		EditPanelType editPanelType = EditorStateManager.getInstance()
				.getEditPanelType();
		projectPath = file.getAbsolutePath();

		// An autosave request stored by openProjectFile makes documentation be offered once
		// loading has finished.
		if (loadingProject)
			autosave = true;
		// Updates are suspended while the presets reload and are enabled again afterwards, even
		// when loading throws.
		EditorStateManager.getInstance().setUpdatesEnabled(false);
		boolean changed = false;
		try {
			clearEditWindows();
			PresetTable.getInstance().loadPresets(
					ProjectJNI.getPresets());
			SettingsManager.getInstance().putString(
					SettingKey.keyLastProjectDir, file.getParent());
		} finally {
			EditorStateManager.getInstance().setUpdatesEnabled(true);
		}

		// The device list is refreshed only after updates are re-enabled.
		DeviceRegistry.refresh(true);

		if (restoreEditWindows)
			restoreWindowState();

		// A project the native side did not start is started at the end, as is one whose aliases
		// changed in the alias dialog.
		if (!ProjectJNI.isProjectStarted())
			changed = true;

		ProjectWindowModel.markDirty();
		EditorStateManager.getInstance().fireUpdate(
				UpdateEvent.PROJECT_RENAMED);
		EditorStateManager.getInstance().fireUpdate(
				UpdateEvent.PROJECT_SELECTED);

		EditorStateManager.getInstance().showEditPanel(editPanelType);

		boolean isVirtualPortEnabled = SettingsManager.getInstance()
				.getBoolean(SettingKey.keyCurrentVirtualMidiDetectUsage);
		if (isVirtualPortEnabled && ProjectJNI.hasPendingVirtualPorts()) {
			if (MessageDialogs.getInstance().showMessage(
					MessageType.adjustVirtualMIDIPortsQuestion, null) == 0) {
				MidiTranslator.showWaitCursor();
				if (!ProjectJNI.addPendingVirtualPorts())
					MessageDialogs
							.showError("Error adding all required virtual ports.");
				else {
					try {
						// Polls every 100 ms for up to 60 rounds (about 6 s) until the native side
						// has no pending ports, then waits 1 s more on Windows before detecting
						// ports.
						for (int i = 0; i < 60 && ProjectJNI.hasPendingVirtualPorts(); i++) {
							Thread.sleep(100L);
						}
						if (Constants.isWindows())
							Thread.sleep(1000L);
					} catch (Exception e) {
					}
					SettingsManager.getInstance().detectVirtualMidiPorts();
				}
			}
		}

		if (ProjectJNI.hasProjectUnassignedAliasesToBeQueried()) {
			// The helper is released before the modal alias dialog opens.
			MidiTranslator.releaseHelper();
			AliasDialogResult dialogResult = AliasDialog.showAliasDialog();
			if (dialogResult == AliasDialogResult.ALIASES_CHANGED)
				changed = true;
		}
		
		if (changed)
			ProjectJNI.startProject();
		if (autosave)
			offerDocumentation(file);
		MidiTranslator.showDefaultCursor();
		// Cleared last, so the autosave flag from openProjectFile applies to this one load.
		loadingProject = false;
		
	}

	public static void restoreWindowState() {
		restoreEditWindows = false;
		int rowPreset = -1, rowTranslator = -1;
		// Any failure while reading or selecting rows is ignored, and the row stays -1, which
		// later falls back to the project panel.
		try {
			rowPreset = SettingsManager.getInstance().getInt(
					SettingKey.keyEditWindowPresetRow);
			PresetTable.getInstance().selectRowRange(rowPreset,
					rowPreset);
			rowTranslator = SettingsManager.getInstance().getInt(
					SettingKey.keyEditWindowTranslatorRow);
			TranslatorTable.getInstance().selectRowRange(rowTranslator,
					rowTranslator);
		} catch (Exception e) {
		}
		if (MidiTranslator.getMainFrame().isEditorVisible()) {
			int index = SettingsManager.getInstance().getInt(
					SettingKey.keyCurrentEditWindowIndex);
			// The trigger panel is chosen only if it was the saved panel and a translator row was
			// restored, and the preset panel likewise; every other case shows the project panel.
			if (index == EditPanelType.TRIGGER.ordinal() && rowTranslator >= 0) {
				TranslatorTable.getInstance().requestFocus();
				EditorStateManager.getInstance().updateEditPanel(
						EditPanelType.TRIGGER);
			} else if (index == EditPanelType.PRESET.ordinal()
					&& rowPreset >= 0) {
				TranslatorTable.getInstance().clearSelection();
				EditorStateManager.getInstance().updateEditPanel(
						EditPanelType.PRESET);
				PresetTable.getInstance().requestFocus();
			} else {
				ProjectTable.getInstance().requestFocus();
				EditorStateManager.getInstance().updateEditPanel(
						EditPanelType.PROJECT);
			}
		}
		// Scroll positions are applied whether or not the editor is visible.
		OptionsPanel optionPanel = MidiTranslator.getMainFrame()
				.getEditorPanel();
		optionPanel.getTranslatorPanel().setScrollValue(
				SettingsManager.getInstance().getInt(
						SettingKey.keyEditWindowTranslatorScrollPos));
		optionPanel.getPresetPanel()
				.setScrollValue(
						SettingsManager.getInstance().getInt(
								SettingKey.keyEditWindowPresetScrollPos));
		optionPanel.getProjectPanelGroup().setScrollValue(
				SettingsManager.getInstance().getInt(
						SettingKey.keyEditWindowProjectScrollPos));
	}

	public static void clearRecentFiles() {
		recentFiles.clear();
	}

	public static void addRecentFile(File file) {
		int size = recentFiles.size();
		// Re-adding the newest entry changes nothing and leaves recentFilesChanged untouched.
		if (size > 0 && ((File) recentFiles.get(size - 1)).compareTo(file) == 0)
			return;
		size -= 1;
		// Scans from the end, so removing an equal entry never shifts an entry that has not been
		// checked yet.
		while (size >= 0) {
			if (((File) recentFiles.get(size)).compareTo(file) == 0)
				recentFiles.remove(size);
			size -= 1;
		}

		// The file becomes the newest entry, for example [A, B, C] plus B gives [A, C, B]; past
		// the cap the oldest entries are dropped from the front.
		recentFiles.add(file);
		while (recentFiles.size() > MAX_RECENT_FILES)
			recentFiles.remove(0);

		recentFilesChanged = true;
	}

	public static int getRecentFileCount() {
		return recentFiles.size();
	}

	public static File getRecentFile(int index) {
		// Returns null for an out-of-range index instead of throwing.
		if (index >= 0 && index < recentFiles.size())
			return (File) recentFiles.get(index);
		else
			return null;
	}

	static AliasDialogResult getAliasStatus() {
		MidiTranslator.releaseHelper();
		return AliasDialog.showAliasDialog();
	}

	private static boolean saveProject() {
		boolean warnThisTime = false;

		// Saving in place needs a known path to a writable file; File.canWrite is false for a
		// missing file, so a deleted project file goes to Save As.
		if (projectPath.length() != 0) {
			warnThisTime = true;
			File projectFile = new File(projectPath);
			if (!projectFile.canWrite()) {
				warnThisTime = false;
			}
		}
		if (warnThisTime) {
			// 0 aborts the save, 2 switches to Save As, and 1 keeps saving in place.
			int res = confirmOverwriteNewerVersion();
			if (res == 0) {
				return false;
			}
			if (res == 2) {
				warnThisTime = false;
			}
		}
		if (warnThisTime)
			return saveProjectTo(projectPath);
		else
			return saveProjectAs();
	}

	private static int confirmOverwriteNewerVersion() {
		// The prompt appears only when the loaded file's version is newer than the supported one;
		// otherwise the result is 1, continue.
		if (ProjectJNI.getLoadedProjectFileVersion() > ProjectJNI
				.getSupportedProjectFileVersion()) {
			int result = MessageDialogs
					.showYesNoCancel("You are about to overwrite a project file that was created with a later version of "
							+ MTHighLevel.getAppNameWithEdition()
							+ ".<br>If you continue saving under this file name, you may remove enhanced features from the project file.<br>Press <b>Yes</b> to continue, or <b>No</b> to choose a different file name.");
			// A dialog result of 1 maps to 2 (choose another name) and 2 maps to 0 (abort).
			if (result == 1)
				return 2;
			if (result == 2)
				return 0;
		}
		return 1;
	}

	private static boolean saveProjectTo(String newProjectPath) {
		boolean result = false;

		MidiTranslator.showWaitCursor();
		boolean hasNewName = false;
		// Checked before projectPath is overwritten, so PROJECT_RENAMED fires only when the path
		// really changed.
		if (!projectPath.equals(newProjectPath))
			hasNewName = true;
		projectPath = newProjectPath;
		try {
			result = ProjectJNI.saveProject(projectPath);
		} finally {
			MidiTranslator.showDefaultCursor();
		}

		// On failure the user is sent to Save As, and its result is returned.
		if (!result) {
			MessageDialogs
					.showError("Error saving the project file. Please select another file name.");
			return saveProjectAs();
		}
		
		if (hasNewName)
			EditorStateManager.getInstance().fireUpdate(
					UpdateEvent.PROJECT_RENAMED);
		EditorStateManager.getInstance().markUnchanged();
		SettingsManager.getInstance().putString(SettingKey.keyLastProjectDir,
				new File(projectPath).getParent());
		// The confirmation message differs when the project has no MIDI action ports set.
		if (!ProjectJNI.hasProjectMIDIActionsPortsSet()) {
				MessageDialogs.getInstance().showMessage(
						MessageType.savedInfoNoPorts, null);
		} else {
			MessageDialogs.getInstance().showMessage(MessageType.savedInfo, null);
		}

		addRecentFile(new File(projectPath));
		EditorStateManager.getInstance().fireUpdate(
				UpdateEvent.PROJECT_SELECTED);
		SettingsManager.getInstance().saveSettings(false);

		return true;
	}

	private static boolean saveProjectAs() {
		if (saveDialog == null) {
			saveDialog = new FileChooserWrapper("Save");
			saveDialog.setFilter(projectFileFilter());
		}

		// An untitled project is proposed as "Untitled Project" in the last project directory, if
		// that directory still exists.
		if (!projectPath.isEmpty())
			saveDialog.setFileName(projectPath);
		else {
			saveDialog.setFileName("Untitled Project");

			String lastDir;
			File fd;
			if ((lastDir = SettingsManager.getInstance().getString(
					SettingKey.keyLastProjectDir)) != null
					&& (fd = new File(lastDir)).isDirectory())
				saveDialog.setDirectory(fd);
		}

		// The dialog is shown again after each declined or unwritable choice, until a save happens
		// or the user cancels.
		while (saveDialog.showSaveDialog(MessageDialogs
				.getParentWindow()) == JFileChooser.APPROVE_OPTION) {
			String filePath = saveDialog.getSelectedFile().getAbsolutePath();
			// Names without the extension get ".bmtp" appended, so "song" becomes "song.bmtp".
			if (!filePath.endsWith(".bmtp"))
				filePath += ".bmtp";

			int confirmResult = 0;
			File fd = new File(filePath);
			if (fd.exists()) {
				if (fd.canWrite()) {
					// Overwriting the current file only needs the newer-version check; any other
					// existing file needs overwrite consent, where answer 2 aborts and other
					// non-zero answers ask again.
					if (projectPath.equals(filePath)) {
						int res = confirmOverwriteNewerVersion();
						if (res == 0)
							return false;
						if (res == 2)
							confirmResult = 2;
					} else {
						confirmResult = MessageDialogs.getInstance()
								.showMessage(MessageType.overrideFileQuestion,
										null);
						if (confirmResult == 2)
							return false;
					}
				} else {
					confirmResult = 2;
					MessageDialogs
							.showError("You do not have write access to this file.");
				}
			}

			if (confirmResult == 0 && filePath.length() != 0) {
				if (saveProjectTo(filePath))
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * @return true when the project is closed successfully
	 */
	public static boolean closeProject(boolean setupNative) {
		// A cancelled save prompt leaves the path and all state untouched.
		if (!confirmSaveChanges())
			return false;
		projectPath = "";
		// Listeners receive edit-panel, closing, then renamed events, in that order.
		EditorStateManager.getInstance().fireUpdate(
				UpdateEvent.EDITPANEL_CHANGED);
		EditorStateManager.getInstance().fireUpdate(
				UpdateEvent.PROJECT_CLOSING);
		EditorStateManager.getInstance().fireUpdate(
				UpdateEvent.PROJECT_RENAMED);
		// Callers that load a new file right after pass false and leave the native project to be
		// replaced.
		if (setupNative)
			ProjectJNI.closeProject();
		return true;
	}

	public static void onProjectClosed() {

		Constants.logDebug(ProjectActions.class, "applyProjectClosed()");

		clearEditWindows();
		PresetTable.getInstance().loadPresets(ProjectJNI.getPresets());
		projectPath = "";

		ProjectWindowModel.markDirty();

		// Works on an array snapshot, so hiding visualizers does not disturb the iteration. Only
		// visualizers that are not auto-named are hidden.
		Collection visCollection = ScreenVisualizer.getAll();
		ScreenVisualizer[] visualizers = (ScreenVisualizer[]) visCollection
				.toArray(new ScreenVisualizer[visCollection.size()]);
		ScreenVisualizer vis;
		for (ScreenVisualizer v : visualizers) {
			vis = v;
			if (!vis.isAutoNamed())
				ScreenVisualizer.hideVisualizer(vis.getScreenName());
		}

		EditorStateManager.getInstance().refresh();
		EditorStateManager.getInstance().markUnchanged();
		EditorStateManager.getInstance().fireUpdate(
				UpdateEvent.PROJECT_RENAMED);
	}

	public static void confirmExit() {
		// Exit needs a 0 answer to the exit question and then the save prompt; cancelling either
		// keeps the program running.
		if (MessageDialogs.getInstance().showMessage(MessageType.exitQuestion,
				null) == 0)
			if (confirmSaveChanges())
				shutdown(true);
	}

	public static void shutdown(boolean saveSettings) {
		SettingsManager.logMessage("shutting down...", false);
		// Failures while saving settings are swallowed, so shutdown always goes on.
		if (saveSettings) {
			try {
				SettingsManager.getInstance().saveSettings(true);
			} catch (Throwable t) {
				if (Constants.debugEnabled)
					t.printStackTrace();
			}
		}
		try {
			// Short pauses follow the application shutdown and the native teardown before the
			// process exits with status 0.
			if (MidiTranslator.isCreated()) {
				MidiTranslator.getInstance().shutdown();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
			MTHighLevel.destroyNative();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		} catch (Throwable t) {
			if (Constants.debugEnabled)
				t.printStackTrace();
		}
		Constants.logInfo(null, MTHighLevel.getAppFullName() + " exit.");
		System.exit(0);
	}

	public static void restartProgram(boolean saveState) {
		if (MidiTranslator.isCreated())
			MidiTranslator.getMainFrame().setVisible(false);
		if (saveState) {
			try {
				SettingsManager.getInstance().saveSettings(true);
			} catch (Throwable t) {
				if (Constants.debugEnabled)
					t.printStackTrace();
			}
		}
		// Called before launching the executable again; if the launch fails, the user is asked to
		// start the program manually.
		MTHighLevel.disableOneInstance();
		if (!MTHighLevel.executeFile(Constants.getExePath(), "", "", true)) {
			Constants.logError(ProjectActions.class,
					"Cannot restart program: " + Constants.getExePath());
			MessageDialogs.showInfo("Please start "
					+ MTHighLevel.getAppBaseName() + " yourself.");
		}
		// Settings were already saved above when requested, so shutdown does not save them again.
		shutdown(false);
	}

	private static boolean confirmSaveChanges() {
		// Returns true at once when there is nothing unsaved.
		if (EditorStateManager.getInstance().hasUnsavedChanges()) {
			MessageDialogs.focusParent();
			int result;
			if (projectPath.length() == 0)
				result = MessageDialogs.getInstance().showMessage(
						MessageType.saveProjectQuestion, null);
			else {
				File file = new File(projectPath);
				result = MessageDialogs.getInstance().showMessage(
						MessageType.saveExistingProjectQuestion,
						file.getName());
			}

			// 0 saves, and a failed or cancelled save blocks the caller; 2 cancels; any other
			// answer discards the changes.
			if (result == 0) {
				if (!saveProject())
					return false;
			} else if (result == 2)
				return false;

			// Clearing the flag keeps later checks in the same operation from prompting again.
			EditorStateManager.getInstance().markUnchanged();
		}
		return true;
	}

	private static void clearEditWindows() {
		TranslatorTable.getInstance()
				.removeAllRows();
		PresetTable.getInstance().removeAllRows();
	}

	// property helpers
	public static String getProjectName() {
		// The text after the last separator, for example "/a/b/song.bmtp" gives "song.bmtp"; an
		// empty path gives "" and so "Untitled Project".
		int index = projectPath.lastIndexOf(File.separator) + 1;
		String name = projectPath.substring(index);
		if (name.trim().isEmpty())
			return "Untitled Project";
		else
			return name;
	}

	public static File getProjectDirectory() {
		// For an untitled project the path is empty, and getParentFile returns null.
		return new File(projectPath).getParentFile();
	}
}
