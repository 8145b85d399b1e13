/*
 * Builds the Swing actions behind the main window's menus and toolbar, and hands each one out
 * through a getter. A static block loads the toolbar icons once per class and records any failure,
 * which every constructor call then rethrows before it builds anything. The constructor picks the
 * platform shortcut modifier and creates menu actions plus icon-carrying twins that share the same
 * command, text and tooltip. It also registers a subset with the shared ActionRegistry. Some
 * actions are built only when the platform reports screens or a tablet, so their getters can
 * return null, and no field is reassigned after construction.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.TabletJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;

import java.awt.Event;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This class just collect all our main actions in one place.
 */
public class MainActions
{
	/**
	 * The icons are static, so they are loaded once when the class is initialized and shared by
	 * every MainActions instance. Only the toolbar variants of the actions receive them; the plain
	 * menu variants pass null instead.
	 */
	private static ImageIcon newIcon;
	private static ImageIcon openIcon;
	private static ImageIcon saveIcon;
	private static ImageIcon addIcon;
	private static ImageIcon duplicateIcon;
	private static ImageIcon renameIcon;
	private static ImageIcon deleteIcon;
	private static ImageIcon editIcon;
	private static ImageIcon copyIcon;
	private static ImageIcon cutIcon;
	private static ImageIcon pasteIcon;
	private static ImageIcon logWindowIcon;
	private static ImageIcon eventMonitorIcon;
	/**
	 * These two icons are package-visible rather than private, so other classes in this package
	 * can read them. In this class stopIcon is given to the toolbar panic action.
	 */
	static ImageIcon stopIcon;
	static ImageIcon goIcon;
	private static ImageIcon settingsIcon;
	private static ImageIcon helpIcon;
	private static ImageIcon midiIcon;
	
	/**
	 * Holds the failure from static icon loading, or stays null when every icon loaded. The
	 * constructor throws this same instance, so every later construction fails with the identical
	 * exception object rather than retrying the load.
	 */
	private static RuntimeException initError = null;

	
	
	/**
	 * Runs once when the class is first initialized and loads the icons in a fixed order. If one
	 * load throws, the icons after it stay null. That partial state never reaches an action,
	 * because initError is then set and the constructor refuses to run.
	 */
	static
	{
		try
		{
			newIcon = loadToolbarIcon("new");
			openIcon = loadToolbarIcon("open");
			saveIcon = loadToolbarIcon("save");
			addIcon = loadToolbarIcon("add");
			duplicateIcon = loadToolbarIcon("duplicate");
			renameIcon = loadToolbarIcon("rename");
			deleteIcon = loadToolbarIcon("delete");
			editIcon = loadToolbarIcon("edit");
			copyIcon = loadToolbarIcon("copy");
			cutIcon = loadToolbarIcon("cut");
			pasteIcon = loadToolbarIcon("paste");
			stopIcon = loadToolbarIcon("stop");
			goIcon = loadToolbarIcon("go");
			helpIcon = loadToolbarIcon("help");
			midiIcon = loadToolbarIcon("midi");
			eventMonitorIcon = loadToolbarIcon("eventmonitor");
			logWindowIcon = loadToolbarIcon("logwindow");
			settingsIcon = loadToolbarIcon("settings");
		}
		catch (Throwable e)
		{
			// Catching Throwable keeps class initialization itself from failing. An exception
			// escaping a static initializer is wrapped in ExceptionInInitializerError, and later
			// uses of the class then get NoClassDefFoundError. Here the problem is logged and
			// deferred to the constructor instead.
			Constants.logError(MainActions.class, "Loading toolbar icons: " + e.getLocalizedMessage(), e);
			// Wrapping keeps the original exception as the cause, so the error thrown later from
			// the constructor still points at the real loading problem.
			initError = new RuntimeException("Error initializing toolbar icons.", e);
		}
	}
	
	/**
	 * Creates every action in a fixed order and registers a subset of them. Order matters where
	 * one action refers to another, as with the two panic actions. A failed icon load stops
	 * construction before any field is set.
	 */
	public MainActions()
	{
		super();
		new ArrayList<Action>();
		// Fails fast on a recorded load error, so no icon action is ever built with an icon that
		// might be null.
		if (initError != null) throw initError;
		
		// On macOS the Command key (META_MASK) is the shortcut modifier; elsewhere it is Ctrl. The
		// value is kept in shortcutModifier and reused for every shortcut derived from it below.
		// For example, N with this modifier gives Command+N on a Mac and Ctrl+N elsewhere.
		if (Constants.isMacOs())
			shortcutModifier = Event.META_MASK;
		else
			shortcutModifier = Event.CTRL_MASK;
		
		KeyStroke newShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutModifier);
		KeyStroke openShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcutModifier);
		KeyStroke saveShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_S, shortcutModifier);
		// Save As and Close follow no shared pattern across platforms, so both branches below must
		// assign them. exitShortcut starts as null because only the Mac branch sets one.
		KeyStroke saveAsShortcut;
		KeyStroke closeProjectShortcut;
		KeyStroke exitShortcut = null;
		if (Constants.isMacOs())
		{
			// Adding the two masks works because SHIFT_MASK and META_MASK are distinct single
			// bits, so their sum equals their bitwise OR. The result is Shift+Command+S for Save
			// As, Command+W for Close and Command+Q for Exit.
			saveAsShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.SHIFT_MASK + Event.META_MASK);
			closeProjectShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.META_MASK);
			exitShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.META_MASK);
		}
		else
		{
			// Off the Mac, Save As is plain F12 (modifier 0) and Close is Ctrl+F4. Exit gets no
			// shortcut there, so exitAction is built with a null key stroke.
			saveAsShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0);
			closeProjectShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F4, Event.CTRL_MASK);
		}
		
		// Each of New, Open and Save exists twice, as a menu action with a null icon and a toolbar
		// twin with the loaded icon. The two are separate instances built from the same label,
		// tooltip, shortcut and ProjectActionType.
		newProjectAction = new ProjectAction("New", null, "Start a new empty project", newShortcut, ProjectActionType.newProject);
		newProjectIconAction = new ProjectAction("New", newIcon, "Start a new empty project", newShortcut, ProjectActionType.newProject);
		openProjectAction = new ProjectAction("Open", null, "Open a project file", openShortcut, ProjectActionType.openProject);
		openProjectIconAction = new ProjectAction("Open", openIcon, "Open a project file", openShortcut, ProjectActionType.openProject);
		saveProjectAction = new ProjectAction("Save", null, "Save the current project file", saveShortcut, ProjectActionType.saveProject);
		saveProjectIconAction = new ProjectAction("Save", saveIcon, "Save the current project file", saveShortcut, ProjectActionType.saveProject);
		// These calls pass four arguments and leave out the icon, so they go through a different
		// ProjectAction constructor than the calls above. Save Project As Text, Import Settings
		// and Export Settings pass a null key stroke.
		saveAsProjectAction = new ProjectAction("Save As...", "Save the current project under a new file name", saveAsShortcut, ProjectActionType.saveAsProject);
		saveProjectAsTextAction = new ProjectAction("Save Project As Text...", "Save Project as a text file", null, ProjectActionType.saveProjectAsText);
		closeProjectAction = new ProjectAction("Close", "Close the current project", closeProjectShortcut, ProjectActionType.closeProject);
		importSettingsAction = new ProjectAction("Import Settings", "Import Settings from a file", null, ProjectActionType.importSetProject);
		exportSettingsAction = new ProjectAction("Export Settings", "Export Settings to a file", null, ProjectActionType.exportSetProject);
		exitAction = new ProjectAction("Exit", null, "Exit", exitShortcut, ProjectActionType.exitProgram);
		// Restart has neither shortcut nor icon twin. It is exposed only as a plain Action through
		// getRestartProjectAction.
		restartProjectAction = new ProjectAction("Restart Project", null, "Restart the Project", null, ProjectActionType.restartProject);
		
		// Of the file actions, only New, Open, Save and Close are registered with the shared
		// ActionRegistry. Their icon twins and the remaining file actions are not registered.
		ActionRegistry.getInstance().register(newProjectAction);
		ActionRegistry.getInstance().register(openProjectAction);
		ActionRegistry.getInstance().register(saveProjectAction);
		ActionRegistry.getInstance().register(closeProjectAction);
		
		
		// PresetAction takes no key stroke argument, so no preset command has a shortcut. Menu and
		// icon versions are paired like the file actions. The icon variant of Add is labeled New
		// but runs the same PresetCommand.newP.
		addPresetAction = new PresetAction("Add", null, "Create a new Translator Preset", PresetCommand.newP);
		renamePresetAction = new PresetAction("Rename", null, "Rename: give this Preset a new name", PresetCommand.rename);
		deletePresetAction = new PresetAction("Delete", null, "Delete this Preset", PresetCommand.delete);
		duplicatePresetAction = new PresetAction("Duplicate", null, "Duplicate: create a new Preset with the same translators as the current Preset", PresetCommand.duplicate);
		newPresetIconAction = new PresetAction("New", addIcon, "Create a new Translator Preset", PresetCommand.newP);
		renamePresetIconAction = new PresetAction("Rename", renameIcon, "Rename: give this Preset a new name", PresetCommand.rename);
		deletePresetIconAction = new PresetAction("Delete", deleteIcon, "Delete this Preset", PresetCommand.delete);
		duplicatePresetIconAction = new PresetAction("Duplicate", duplicateIcon, "Duplicate: create a new Preset with the same translators as the current Preset", PresetCommand.duplicate);
		// Activate, Deactivate, the four move commands and Save As Text exist only as menu
		// actions, with no icon twins.
		activatePresetAction = new PresetAction("Activate", null, "Activate Preset", PresetCommand.activate);
		deactivatePresetAction = new PresetAction("Deactivate", null, "Deactivate Preset", PresetCommand.deactivate);
		presetUpAction = new PresetAction("Up", null, "Move up", PresetCommand.mUp);
		presetDownAction = new PresetAction("Down", null, "Move down", PresetCommand.mDown);
		presetTopAction = new PresetAction("Top", null, "Move to top", PresetCommand.mTop);
		presetBottomAction = new PresetAction("Bottom", null, "Move to bottom", PresetCommand.mBottom);
		savePresetAsTextAction = new PresetAction("Save As Text File...", null, "Save this preset as a text file", PresetCommand.saveAsTextFile);
		// Cut, Copy and Paste each get a menu form and an icon form. The cut tooltips differ only
		// in the capital letter of Copy.
		cutPresetAction = new PresetAction("Cut", null, "Cut to Clipboard: copy selected Preset(s) to clipboard and delete them", PresetCommand.cut);
		cutPresetIconAction = new PresetAction("Cut", cutIcon, "Cut to Clipboard: Copy selected Preset(s) to clipboard and delete them", PresetCommand.cut);
		copyPresetAction = new PresetAction("Copy", null, "Copy selected Preset(s) into clipboard", PresetCommand.copy);
		copyPresetIconAction = new PresetAction("Copy", copyIcon, "Copy selected Preset(s) into clipboard", PresetCommand.copy);
		pastePresetAction = new PresetAction("Paste", null, "Paste: insert Preset(s) from clipboard", PresetCommand.paste);
		pastePresetIconAction = new PresetAction("Paste", pasteIcon, "Paste: insert Preset(s) from clipboard", PresetCommand.paste);
		
		
		// Add Translator combines the platform modifier with Shift: Ctrl+Shift+A off the Mac,
		// Command+Shift+A on it. It is the only translator action given a shortcut; its icon twin
		// and all other translator actions pass null.
		KeyStroke addShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutModifier | java.awt.Event.SHIFT_MASK);
		addTranslatorAction = new TranslatorAction("Add", null, "Create a new Translator", addShortcut, TranslatorCommand.newT);
		renameTranslatorAction = new TranslatorAction("Rename", null, "Rename: give this Translator a new name", null, TranslatorCommand.rename);
		deleteTranslatorAction = new TranslatorAction("Delete", null, "Delete this Translator", null, TranslatorCommand.delete);
		duplicateTranslatorAction = new TranslatorAction("Duplicate", null, "Duplicate: create a new Translator that is the same as the currently selected Translator", null, TranslatorCommand.duplicate);
		// The translator toolbar variants reuse addIcon, renameIcon, deleteIcon and duplicateIcon,
		// the same icons given to the preset toolbar variants. As with presets, the icon form of
		// Add is labeled New.
		newTranslatorIconAction = new TranslatorAction("New", addIcon, "Create a new Translator", null, TranslatorCommand.newT);
		renameTranslatorIconAction = new TranslatorAction("Rename", renameIcon, "Rename: give this Translator a new name", null, TranslatorCommand.rename);
		deleteTranslatorIconAction = new TranslatorAction("Delete", deleteIcon, "Delete this Translator", null, TranslatorCommand.delete);
		duplicateTranslatorIconAction = new TranslatorAction("Duplicate", duplicateIcon, "Duplicate: create a new Translator that is the same as the currently selected Translator", null, TranslatorCommand.duplicate);
		activateTranslatorAction = new TranslatorAction("Activate", null, "Activate Translator", null, TranslatorCommand.activate);
		deactivateTranslatorAction = new TranslatorAction("Deactivate", null, "Deactivate Translator", null, TranslatorCommand.deactivate);
		translatorUpAction = new TranslatorAction("Up", null, "Move up", null, TranslatorCommand.mUp);
		translatorDownAction = new TranslatorAction("Down", null, "Move down", null, TranslatorCommand.mDown);
		translatorTopAction = new TranslatorAction("Top", null, "Move to top", null, TranslatorCommand.mTop);
		translatorBottomAction = new TranslatorAction("Bottom", null, "Move to bottom", null, TranslatorCommand.mBottom);
		cutTranslatorAction = new TranslatorAction("Cut", null, "Cut to Clipboard: copy selected Translator(s) to clipboard and delete them", null, TranslatorCommand.cut);
		cutTranslatorIconAction = new TranslatorAction("Cut", cutIcon, "Cut to Clipboard: Copy selected Translator(s) to clipboard and delete them", null, TranslatorCommand.cut);
		copyTranslatorAction = new TranslatorAction("Copy", null, "Copy selected Translator(s) into clipboard", null, TranslatorCommand.copy);
		copyTranslatorIconAction = new TranslatorAction("Copy", copyIcon, "Copy selected Translator(s) into clipboard", null, TranslatorCommand.copy);
		pasteTranslatorAction = new TranslatorAction("Paste", null, "Paste: insert a Translator from clipboard", null, TranslatorCommand.paste);
		pasteTranslatorIconAction = new TranslatorAction("Paste", pasteIcon, "Paste: insert a Translator from clipboard", null, TranslatorCommand.paste);
		
		
		// These three device actions have neither shortcut nor icon and differ only in their
		// OptionsCommand.
		rescanMidiAction = new OptionsAction("Rescan MIDI Devices", null, "Rescan MIDI Devices", null, OptionsCommand.forceReloadMidi);
		closeAllMidiAction = new OptionsAction("Close all MIDI Devices", null, "Close all MIDI Devices", null, OptionsCommand.closeAllDevicesMidi);
		openUsedMidiDevicesAction = new OptionsAction("Open Used Devices", null, "Open Used Devices", null, OptionsCommand.openUsedDevicesMidi);
		// panicMidiAction is the toolbar form, carrying stopIcon and Shift+Escape. It is created
		// before the toggle because the toggle is linked to it on the next lines.
		panicMidiAction = new OptionsAction("Panic", stopIcon, "Panic: stop all MIDI messages and reset MIDI devices and stop the engine", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, Event.SHIFT_MASK), OptionsCommand.panicMidiToolbar);
		panicMidiToggleAction = new OptionsAction("Panic: stop/start all MIDI messages", null, "Panic: stop all MIDI messages and reset MIDI devices and stop the engine", null, OptionsCommand.panicMidi);
		// Links the menu toggle to the toolbar panic action. The call needs panicMidiAction to be
		// non-null, which the order of the two assignments above guarantees.
		panicMidiToggleAction.setLinkedAction(panicMidiAction);
		
		// MIDI Router and the two default-port entries are OptionAction2 instances driven by
		// MainMenuAction values. Virtual MIDI Ports goes through SettingsAction and
		// SettingsCommand instead.
		midiRouterAction = new OptionAction2("MIDI Router", null, "MIDI Router", null, MainMenuAction.viewMidiRouter);
		projectDefaultPortsAction = new OptionAction2("Project Default MIDI Ports...", null, "Project Default MIDI Ports...", null, MainMenuAction.viewProjectDefaultPortsMidi);
		presetDefaultPortsAction = new OptionAction2("Preset Default MIDI Ports...", null, "Preset Default MIDI Ports...", null, MainMenuAction.viewPresetDefaultPortsMidi);
		virtualMidiPortsAction = new SettingsAction("Virtual MIDI Ports...", null, "Virtual MIDI Ports...", SettingsCommand.virtualMidiPortsMidi);
		
		
		logWindowAction = new OptionAction2("Log Window", null, "Show Log Window", null, MainMenuAction.logWindow);
		logWindowIconAction = new OptionAction2("Log Window", logWindowIcon, "Show Log Window", null, MainMenuAction.logWindow);
		eventMonitorAction = new OptionAction2("Event Monitor", null, "Show Event Monitor", null, MainMenuAction.eventMonitor);
		eventMonitorIconAction = new OptionAction2("Event Monitor", eventMonitorIcon, "Show Event Monitor", null, MainMenuAction.eventMonitor);
		// The screen actions are created only when Constants.hasScreens() is true. Otherwise their
		// fields stay null, and getScreenVisualizerAction and getScreenEditorAction return null,
		// so callers must check before adding them anywhere.
		if (Constants.hasScreens())
		{
			screenVisualizerAction = new OptionAction2("Screen Visualizer", null, "Screen Visualizer", null, MainMenuAction.screenVisualizer);
			screenEditorAction = new OptionAction2("Screen Editor", null, "Create and edit Screens", null, MainMenuAction.screenEditor);
		}
		
		// F3 to F8 are used without a modifier. F4 alone views Preset properties, which is
		// distinct from Ctrl+F4, the non-Mac Close shortcut, because the modifier makes them
		// different key strokes.
		KeyStroke editPresetShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_E, shortcutModifier);
		KeyStroke viewProjectPropertiesShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
		KeyStroke viewPresetPropertiesShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
		KeyStroke viewGeneralShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		KeyStroke viewIncomingShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);
		KeyStroke viewRulesShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0);
		KeyStroke viewOutgoingShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
		// Edit Translator and Preset Properties are both given editPresetShortcut, the platform
		// modifier plus E. editSharedAction is the toolbar form with editIcon and no shortcut, and
		// it uses MainMenuAction.editShared rather than editTrigger.
		editTranslatorAction = new OptionAction2("Edit Translator", null, "Edit the selected Translator", editPresetShortcut, MainMenuAction.editTrigger);
		editSharedAction = new OptionAction2("Edit", editIcon, "Edit the selected Translator", null, MainMenuAction.editShared);
		presetPropertiesAction = new OptionAction2("Properties...", null, "Edit Preset properties (general settings, default MIDI ports, ...)", editPresetShortcut, MainMenuAction.editPreset);
		// Project Properties has a menu form and an icon form; the icon form uses midiIcon.
		projectPropertiesAction = new OptionAction2("Project Properties...", null, "Edit Project properties (general settings, MIDI ports, MIDI Router, ...)", null, MainMenuAction.editProject);
		projectPropertiesIconAction = new OptionAction2("Project Properties...", midiIcon, "Edit Project properties (general settings, MIDI ports, MIDI Router, ...)", null, MainMenuAction.editProject);
		
		generalTranslatorAction = new OptionAction2("General", null, "View General Translator settings", viewGeneralShortcut, MainMenuAction.viewGeneral);
		incomingTranslatorAction = new OptionAction2("Incoming", null, "View Incoming Translator settings", viewIncomingShortcut, MainMenuAction.viewIncoming);
		rulesTranslatorAction = new OptionAction2("Rules", null, "View Rules Translator settings", viewRulesShortcut, MainMenuAction.viewRules);
		outgoingTranslatorAction = new OptionAction2("Outgoing", null, "View Outgoing Translator settings", viewOutgoingShortcut, MainMenuAction.viewOutgoing);
		
		// These two view actions carry F3 and F4. They target viewProjectProperties and
		// viewPresetProperties, which are separate MainMenuAction values from the editProject and
		// editPreset used by the Properties actions above.
		projectPropertiesViewAction = new OptionAction2("Project Properties", null, "Edit Project properties (general settings, MIDI ports, MIDI Router, ...)", viewProjectPropertiesShortcut, MainMenuAction.viewProjectProperties);
		presetPropertiesViewAction = new OptionAction2("Preset Properties", null, "Edit Preset properties (general settings, default MIDI ports, ...)", viewPresetPropertiesShortcut, MainMenuAction.viewPresetProperties);
		
		// The tablet actions are built only when TabletJNI.hasTablet() reports a tablet. Without
		// one, captureTabletsAction, releaseTabletsAction and tabletMappingAction stay null and
		// their getters return null. Only capture and release are registered.
		if (TabletJNI.hasTablet())
		{
			// Capture is modifier+M and Release adds Shift, for example Ctrl+M and Ctrl+Shift+M
			// off the Mac. KeyEvent.SHIFT_MASK is inherited from InputEvent and has the same value
			// as the Event.SHIFT_MASK used elsewhere in this constructor.
			KeyStroke captureTabletsShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_M, shortcutModifier);
			KeyStroke releaseTabletsShortcut = KeyStroke.getKeyStroke(KeyEvent.VK_M, shortcutModifier | KeyEvent.SHIFT_MASK);
			captureTabletsAction = new OptionAction("Capture All Tablets", null, "Capture All Tablets for use with Midi Translator", captureTabletsShortcut, OptionCommand.captureAllTablets);
			releaseTabletsAction = new OptionAction("Release All Tablets", null, "Release all Tablets and do not use them with Midi Translator", releaseTabletsShortcut, OptionCommand.releaseAllTablets);
			tabletMappingAction = new OptionAction("Tablet Mapping", null, "Change Tablet Mapping if you have multiple tablets", null, OptionCommand.tabletMapping);
			// add the visualizer
			new OptionAction("Tablet Screen Viusalizer", null, "Tablet Screen Viusalizer", null, OptionCommand.viewVisualizer);
			
			ActionRegistry.getInstance().register(captureTabletsAction);
			ActionRegistry.getInstance().register(releaseTabletsAction);
		}

		
		// Settings appears twice: a menu item whose label has an ellipsis and an icon twin labeled
		// without one. Both use SettingsCommand.settingsWindow, and SettingsAction takes no key
		// stroke.
		settingsAction = new SettingsAction("Settings...", null, "Show the settings window", SettingsCommand.settingsWindow);
		settingsIconAction = new SettingsAction("Settings", settingsIcon, "Show the settings window", SettingsCommand.settingsWindow);
		
		
		// HelpAction takes an optional key stroke. Only Help and its icon twin use one, F1 without
		// a modifier, and of the help actions only helpAction is registered.
		aboutAction = new HelpAction("About", null, "About this software", null, HelpCommand.about);
		purchaseAction = new HelpAction("Purchase Midi Translator", null, "Purchase Bome's Midi Translator", null, HelpCommand.purchase);	
		changeLicenseAction = new HelpAction("Change License...", null, "Enter a (new) license key.", null, HelpCommand.licenseWindow);
		helpAction = new HelpAction("Help", null, "See the user manual and tutorials", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HelpCommand.help);
		helpIconAction = new HelpAction("Help", helpIcon, "See the user manual and tutorials", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HelpCommand.help);
		readmeAction = new HelpAction("Readme", null, "See the Readme file", null, HelpCommand.readme);
		wizardAction = new HelpAction("Wizard", null, "Wizard", null, HelpCommand.wizard);
		
		
		// remember the actions that shall be connected to the global ActionRegistry
		ActionRegistry.getInstance().register(helpAction);
	}
	
	/**
	 * Turns a short icon name into a resource path and delegates the loading to
	 * ImageLoader.loadIcon. For example, "eventmonitor" becomes "/icons/toolbar_eventmonitor.png".
	 * It is called only from the static block, which catches anything it throws.
	 */
	private static ImageIcon loadToolbarIcon(final String iconName)
	{
		return ImageLoader.loadIcon("/icons/toolbar_" + iconName + ".png");
	}
	
	
	/** the mask for the main menu shortcuts */
	private int shortcutModifier;


	// __________________________________________________________________________
	// FILE MENU
	
	/** Action to create a new project */
	private ProjectAction newProjectAction;
	/** Action to open a new project */
	private ProjectAction openProjectAction;
	/** Action to save a project */
	private ProjectAction saveProjectAction;
	
	/** Action to create a new project */
	private ProjectAction newProjectIconAction;
	/** Action to open a new project */
	private ProjectAction openProjectIconAction;
	/** Action to save a project */
	private ProjectAction saveProjectIconAction;
	
	/** Action to save a project under a new file name */
	private ProjectAction saveAsProjectAction;
	/** Action to save a project as Text file */
	private ProjectAction saveProjectAsTextAction;
	/** Action to close the current project */
	private ProjectAction closeProjectAction;
	/** Action to import Settings */
	private ProjectAction importSettingsAction;
	/** Action to export Settings */
	private ProjectAction exportSettingsAction;
	/** Action to exit */
	private ProjectAction exitAction;
	/**
	 * The restart action has no descriptive comment and no typed getter; it is reachable only as
	 * an Action.
	 */
	private ProjectAction restartProjectAction;
		
	/**
	 * Each getter returns the same stored instance on every call. Menu and toolbar placements of
	 * one command use different getters and therefore different objects.
	 */
	public final ProjectAction getNewProjectAction() { return newProjectAction; }
	public final ProjectAction getOpenProjectAction() { return openProjectAction; }
	public final ProjectAction getSaveProjectAction() { return saveProjectAction; }
	
	public final ProjectAction getNewProjectIconAction() { return newProjectIconAction; }
	public final ProjectAction getOpenProjectIconAction() { return openProjectIconAction; }
	public final ProjectAction getSaveProjectIconAction() { return saveProjectIconAction; }
	
	public final ProjectAction getSaveAsProjectAction() { return saveAsProjectAction; }
	/**
	 * This getter is declared to return Action rather than ProjectAction, so callers see only the
	 * Swing interface for Save Project As Text.
	 */
	public final Action getSaveProjectAsTextAction() { return saveProjectAsTextAction; }
	public final ProjectAction getCloseProjectAction() { return closeProjectAction; }
	public final ProjectAction getImportSettingsAction() { return importSettingsAction; }
	public final ProjectAction getExportSettingsAction() { return exportSettingsAction; }
	public final ProjectAction getExitAction() { return exitAction; }
	
	// __________________________________________________________________________
	// PRESETS MENU
	
	/** Action to add a new Preset */
	private PresetAction addPresetAction;
	/** Action to rename a Preset */
	private PresetAction renamePresetAction;
	/** Action to delete a Preset */
	private PresetAction deletePresetAction;
	/** Action to duplicate a Preset */
	private PresetAction duplicatePresetAction;
	
	/**
	 * Toolbar twins of the four preset commands above, each built with its toolbar icon and the
	 * same PresetCommand as its menu form.
	 */
	private PresetAction newPresetIconAction;
	private PresetAction renamePresetIconAction;
	private PresetAction deletePresetIconAction;
	private PresetAction duplicatePresetIconAction;
	
	/** Action to activate a Preset */
	private PresetAction activatePresetAction;
	/** Action to deactivate a Preset */
	private PresetAction deactivatePresetAction;
	
	/** Action to move up a Preset */
	private PresetAction presetUpAction;
	/** Action to move down a Preset */
	private PresetAction presetDownAction;
	/** Action to move a Preset to the top */
	private PresetAction presetTopAction;
	/** Action to move a Preset to the bottom */
	private PresetAction presetBottomAction;
	
	/** Action to save a Preset as a text file */
	private PresetAction savePresetAsTextAction;
	
	/** Action to cut a Preset */
	private PresetAction cutPresetAction;
	/** Action to copy a Preset */
	private PresetAction copyPresetAction;
	/** Action to paste a Preset */
	private PresetAction pastePresetAction;
	
	/**
	 * Icon twins of the cut, copy and paste preset actions.
	 */
	private PresetAction cutPresetIconAction;
	private PresetAction copyPresetIconAction;
	private PresetAction pastePresetIconAction;
	
	/**
	 * The preset getters come in the same menu and icon groups as the fields they return.
	 */
	public final PresetAction getAddPresetAction() { return addPresetAction; }
	public final PresetAction getRenamePresetAction() { return renamePresetAction; }
	public final PresetAction getDeletePresetAction() { return deletePresetAction; }
	public final PresetAction getDuplicatePresetAction() { return duplicatePresetAction; }
	
	public final PresetAction getActivatePresetAction() { return activatePresetAction; }
	public final PresetAction getDeactivatePresetAction() { return deactivatePresetAction; }
	
	public final PresetAction getPresetUpAction() { return presetUpAction; }
	public final PresetAction getPresetDownAction() { return presetDownAction; }
	public final PresetAction getPresetTopAction() { return presetTopAction; }
	public final PresetAction getPresetBottomAction() { return presetBottomAction; }
	public final PresetAction getSavePresetAsTextAction() { return savePresetAsTextAction; }
	
	public final PresetAction getNewPresetIconAction() { return newPresetIconAction; }
	public final PresetAction getRenamePresetIconAction() { return renamePresetIconAction; }
	public final PresetAction getDeletePresetIconAction() { return deletePresetIconAction; }
	public final PresetAction getDuplicatePresetIconAction() { return duplicatePresetIconAction; }
	
	public final PresetAction getCutPresetAction() { return cutPresetAction; }
	public final PresetAction getCopyPresetAction() { return copyPresetAction; }
	public final PresetAction getPastePresetAction() { return pastePresetAction; }
	
	public final PresetAction getCutPresetIconAction() { return cutPresetIconAction; }
	public final PresetAction getCopyPresetIconAction() { return copyPresetIconAction; }
	public final PresetAction getPastePresetIconAction() { return pastePresetIconAction; }

	
	// __________________________________________________________________________
	// TRANSLATORS MENU
	
	/** Action to add a new Translator to the currently selected Preset */
	private TranslatorAction addTranslatorAction;
	/** Action to rename a Translator */
	private TranslatorAction renameTranslatorAction;
	/** Action to delete a Translator */
	private TranslatorAction deleteTranslatorAction;	
	/** Action to duplicate a Translator */
	private TranslatorAction duplicateTranslatorAction;
	
	/**
	 * Toolbar twins of the translator commands, built with the shared icons and no shortcut.
	 */
	private TranslatorAction newTranslatorIconAction;
	private TranslatorAction renameTranslatorIconAction;
	private TranslatorAction deleteTranslatorIconAction;	
	private TranslatorAction duplicateTranslatorIconAction;
	
	/** Action to activate a Translator */
	private TranslatorAction activateTranslatorAction;
	/** Action to deactivate a Translator */
	private TranslatorAction deactivateTranslatorAction;

	/** Action to move up a Translator */
	private TranslatorAction translatorUpAction;
	/** Action to move down a Translator */
	private TranslatorAction translatorDownAction;
	/** Action to move a Translator to the top */
	private TranslatorAction translatorTopAction;
	/** Action to move a Translator to the bottom */
	private TranslatorAction translatorBottomAction;
	
	/** Action to cut a Translator */
	private TranslatorAction cutTranslatorAction;
	/**
	 * Icon twin of cutTranslatorAction; the copy and paste twins below follow the same pattern.
	 */
	private TranslatorAction cutTranslatorIconAction;
	/** Action to copy a Translator */
	private TranslatorAction copyTranslatorAction;
	private TranslatorAction copyTranslatorIconAction;
	/** Action to paste a Translator */
	private TranslatorAction pasteTranslatorAction;
	private TranslatorAction pasteTranslatorIconAction;
	
	
	public final TranslatorAction getAddTranslatorAction() { return addTranslatorAction; }
	public final TranslatorAction getRenameTranslatorAction() { return renameTranslatorAction; }
	public final TranslatorAction getDeleteTranslatorAction() { return deleteTranslatorAction; }
	public final TranslatorAction getDuplicateTranslatorAction() { return duplicateTranslatorAction; }
	
	public final TranslatorAction getNewTranslatorIconAction() { return newTranslatorIconAction; }
	public final TranslatorAction getRenameTranslatorIconAction() { return renameTranslatorIconAction; }
	public final TranslatorAction getDeleteTranslatorIconAction() { return deleteTranslatorIconAction; }
	public final TranslatorAction getDuplicateTranslatorIconAction() { return duplicateTranslatorIconAction; }
	
	public final TranslatorAction getActivateTranslatorAction() { return activateTranslatorAction; }
	public final TranslatorAction getDeactivateTranslatorAction() { return deactivateTranslatorAction; }
	
	public final TranslatorAction getTranslatorUpAction() { return translatorUpAction; }
	public final TranslatorAction getTranslatorDownAction() { return translatorDownAction; }
	public final TranslatorAction getTranslatorTopAction() { return translatorTopAction; }
	public final TranslatorAction getTranslatorBottomAction() { return translatorBottomAction; }
	
	/**
	 * Although grouped with the translator getters, these return OptionAction2 instances driven by
	 * MainMenuAction, not TranslatorAction.
	 */
	public final OptionAction2 getEditTranslatorAction() { return editTranslatorAction; }
	public final OptionAction2 getPresetPropertiesAction() { return presetPropertiesAction; }
	public final OptionAction2 getEditSharedAction() { return editSharedAction; }
	/**
	 * getProjectPropertiesAction is typed Action, while its icon twin's getter is typed
	 * OptionAction2.
	 */
	public final Action getProjectPropertiesAction() { return projectPropertiesAction; }
	public final OptionAction2 getProjectPropertiesIconAction() { return projectPropertiesIconAction; }

	
	public final TranslatorAction getCutTranslatorAction() { return cutTranslatorAction; }
	public final TranslatorAction getCopyTranslatorAction() { return copyTranslatorAction; }
	public final TranslatorAction getPasteTranslatorAction() { return pasteTranslatorAction; }
	
	/**
	 * These return the F5 to F8 view actions built in the constructor.
	 */
	public final OptionAction2 getGeneralTranslatorAction() { return generalTranslatorAction; }
	public final OptionAction2 getIncomingTranslatorAction() { return incomingTranslatorAction; }
	public final OptionAction2 getRulesTranslatorAction() { return rulesTranslatorAction; }
	public final OptionAction2 getOutgoingTranslatorAction() { return outgoingTranslatorAction; }

	
	public final OptionAction2 getProjectPropertiesViewAction() { return projectPropertiesViewAction; }
	public final OptionAction2 getPresetPropertiesViewAction() { return presetPropertiesViewAction; }
	
	/**
	 * Icon forms of the translator clipboard actions, paired with the menu getters above.
	 */
	public final TranslatorAction getCutTranslatorIconAction() { return cutTranslatorIconAction; }
	public final TranslatorAction getCopyTranslatorIconAction() { return copyTranslatorIconAction; }
	public final TranslatorAction getPasteTranslatorIconAction() { return pasteTranslatorIconAction; }
	
	// __________________________________________________________________________
	// VIEW MENU
	
	/** Show the Log Windows */
	private OptionAction2 logWindowAction;
	/**
	 * Icon twin of logWindowAction, built with logWindowIcon.
	 */
	private OptionAction2 logWindowIconAction;
	/** Show the Screen Visualizer */
	private OptionAction2 screenVisualizerAction;
	/**
	 * Null when Constants.hasScreens() was false at construction, like screenVisualizerAction.
	 */
	private OptionAction2 screenEditorAction;
	/**
	 * Event monitor in menu form; its icon twin below uses eventMonitorIcon with the same
	 * MainMenuAction.
	 */
	private OptionAction2 eventMonitorAction;
	private OptionAction2 eventMonitorIconAction;
	
	/** Action to view the General Translator settings, bound to F5 */
	private OptionAction2 generalTranslatorAction;
	/** Action to view the Incoming Translator settings, bound to F6 */
	private OptionAction2 incomingTranslatorAction;
	/** Action to view the Translator Rules, bound to F7 */
	private OptionAction2 rulesTranslatorAction;
	/** Action to view the Outgoing Translator settings, bound to F8 */
	private OptionAction2 outgoingTranslatorAction;
	/** Action to view the Project properties, bound to F3 */
	private OptionAction2 projectPropertiesViewAction;
	/** Action to view the Preset properties, bound to F4 */
	private OptionAction2 presetPropertiesViewAction;
	
	/** Edit the selected Translator */
	private OptionAction2 editTranslatorAction;
	/** Edit the selected Translator, with toolbar icon */
	private OptionAction2 editSharedAction;
	/** Edit the currently selected Preset */
	private OptionAction2 presetPropertiesAction;
	/** Edit the Project properties */
	private OptionAction2 projectPropertiesAction;	
	/**
	 * Icon twin of projectPropertiesAction, shown with midiIcon.
	 */
	private OptionAction2 projectPropertiesIconAction;
	
	/** Rescan MIDI Devices */
	private OptionsAction rescanMidiAction;
	/** Close all MIDI Devices */
	private OptionsAction closeAllMidiAction;
	/** Open all used Devices */
	private OptionsAction openUsedMidiDevicesAction;
	/** Panic */
	private OptionsAction panicMidiToggleAction;
	/** Panic */
	private OptionsAction panicMidiAction;
	
	/** MIDI Router*/
	private OptionAction2 midiRouterAction;
	/** Project Default MIDI Ports */
	private OptionAction2 projectDefaultPortsAction;
	/** Preset Default MIDI Ports */
	private OptionAction2 presetDefaultPortsAction;
	/** Virtual MIDI Ports... */
	private SettingsAction virtualMidiPortsAction;
	
	/** Capture all tablets */
	private OptionAction captureTabletsAction;
	/** Release all tablets */
	private OptionAction releaseTabletsAction;

	/** Change the tablet mapping */
	private OptionAction tabletMappingAction;
	
	public final OptionAction2 getLogWindowAction() { return logWindowAction; }
	/**
	 * May return null: both screen getters depend on the hasScreens check made during
	 * construction.
	 */
	public final OptionAction2 getScreenVisualizerAction() { return screenVisualizerAction; }
	public final OptionAction2 getScreenEditorAction() { return screenEditorAction; }
	public final OptionAction2 getEventMonitorAction() { return eventMonitorAction; }
	public final Action getRestartProjectAction() { return restartProjectAction; }
	
	
	// __________________________________________________________________________
	// SETTINGS
	
	private SettingsAction settingsAction;
	/**
	 * Icon variant of settingsAction, built with settingsIcon.
	 */
	private SettingsAction settingsIconAction;

	public final SettingsAction getSettingsAction() { return settingsAction; }
	/**
	 * These icon getters sit in the settings section although their fields are declared with the
	 * view actions.
	 */
	public final OptionAction2 getLogWindowIconAction() {return logWindowIconAction; }
	public final OptionAction2 getEventMonitorIconAction() {return eventMonitorIconAction; }
	
	/** Settings with toolbar icon */
	public final SettingsAction getSettingsIconAction() { return settingsIconAction; }
	
	// __________________________________________________________________________
	// HELP
	
	/** About */
	private HelpAction aboutAction;
	/** Change License... */
	private HelpAction changeLicenseAction;
	
	/** Show the Wizard */
	private HelpAction wizardAction;
	/** Show the user manual */
	private HelpAction helpAction;
	/**
	 * Icon twin of helpAction, also bound to F1 with no modifier.
	 */
	private HelpAction helpIconAction;
	/** Show Readme */
	private HelpAction readmeAction;
	
	public final HelpAction getAboutAction() { return aboutAction; }
	public final HelpAction getWizardAction() { return wizardAction; }
	public final HelpAction getHelpAction() { return helpAction; }
	public final HelpAction getReadmeAction() { return readmeAction; }
	/**
	 * purchaseAction is declared below this getter; Java allows that, because instance fields are
	 * visible throughout the class body.
	 */
	public final HelpAction getPurchaseAction() { return purchaseAction; }
	public final HelpAction getChangeLicenseAction() { return changeLicenseAction; }
	public final HelpAction getHelpIconAction() { return helpIconAction; }
	
	/** Purchase */
	private HelpAction purchaseAction;
	
	/**
	 * The MIDI device getters return the OptionsAction instances built from OptionsCommand values.
	 */
	public final OptionsAction getRescanMidiAction() {return rescanMidiAction; }
	public final OptionsAction getCloseAllMidiAction() {return closeAllMidiAction; }
	public final OptionsAction getOpenUsedMidiDevicesAction() { return openUsedMidiDevicesAction; }
	/**
	 * The toggle is the menu form, and the plain panic action is the toolbar form with stopIcon
	 * and Shift+Escape; the constructor links the two.
	 */
	public final OptionsAction getPanicMidiToggleAction() {return panicMidiToggleAction; }
	public final OptionsAction getPanicMidiAction() {return panicMidiAction; }
	public final OptionAction2 getMidiRouterAction() { return midiRouterAction; }
	public final OptionAction2 getProjectDefaultPortsAction() { return projectDefaultPortsAction; }
	public final OptionAction2 getPresetDefaultPortsAction() { return presetDefaultPortsAction; }
	/**
	 * Returns a SettingsAction, unlike the OptionAction2 port getters next to it.
	 */
	public final SettingsAction getVirtualMidiPortsAction() {return virtualMidiPortsAction; }
	/**
	 * The three tablet getters return null when TabletJNI.hasTablet() reported no tablet during
	 * construction.
	 */
	public final OptionAction getCaptureTabletsAction() {return captureTabletsAction; }
	public final OptionAction getReleaseTabletsAction() {return releaseTabletsAction; }
	public final OptionAction getTabletMappingAction() { return tabletMappingAction; }

}
