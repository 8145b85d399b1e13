/*
 * Provides the View menu, its keyboard shortcuts, and helpers that open editor panels and separate
 * windows. Actions keyed by WindowAction are created lazily into a static array and dispatched
 * back to the single instance, whose onAction picks a window or panel. showPanel drives the main
 * frame's side editor, switching the edit panel type and focusing a numbered section, while the
 * ensure helpers first create and select a preset or translator row when none is selected. The log
 * window, event monitor, screen editor and settings dialog are created on first use and cached in
 * static fields.
 */
package com.selrimex.mt.swing.actions;

import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.OptionsPanel;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.alias.MessageDialogs;
import com.selrimex.mt.swing.alias.dialogs.EventMonitorDialog;
import com.selrimex.mt.swing.alias.dialogs.LogWindow;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.optionsPanel.EditPanel;
import com.selrimex.mt.swing.screens.ScreenVisualizer;
import com.selrimex.mt.swing.screens.editor.EditorScreen;
import com.selrimex.mt.swing.settings.SettingsDialog;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public final class ViewActions implements CommandListener {
	private static ViewActions instance = new ViewActions();
	private static CommandAction actions[];
	private static LogWindow translatorWindow = null;
	private static EventMonitorDialog rulesWindow = null;
	private static EditorScreen editorWindow = null;
	private static SettingsDialog settingsDialog = null;
	
	private ViewActions()
	{
	}
	
	@Override
	public final void onAction(CommandAction a)
	{
		try {
			// Fetched once for the ensure helpers the trigger views need.
			TranslatorSelection sel = TranslatorSelection.getInstance();
			switch(WindowAction.values()[a.getId()]) {
				case logWindow:
					setTranslatorWindowVisible(true);
					break;
				
				case eventMonitor:
					setRulesWindowVisible(true);
					break;
				
				case screenVisualizer:
					ScreenVisualizer.openFirst();
					break;
				
				case screenEditor:
					setEditorWindowVisible(true);
					break;
	
				case viewProjectProperties:
					showPanel(EditPanelType.PROJECT, 0);
					break;

				case viewPresetProperties:
					showPresetPanel();
					break;

				case viewGeneral:
					// Each trigger view first guarantees a selected preset and translator,
					// creating rows if the tables are empty, then focuses its trigger panel
					// section: General 0, Incoming 1, Rules 2, Outgoing 3.
					ensurePresetSelected(sel);
					ensureTriggerSelected(sel);
					showPanel(EditPanelType.TRIGGER, 0);
					break;

				case viewIncoming:
					ensurePresetSelected(sel);
					ensureTriggerSelected(sel);
					showPanel(EditPanelType.TRIGGER, 1);
					break;

				case viewRules:
					ensurePresetSelected(sel);
					ensureTriggerSelected(sel);
					showPanel(EditPanelType.TRIGGER, 2);
					break;

				case viewOutgoing:
					ensurePresetSelected(sel);
					ensureTriggerSelected(sel);
					showPanel(EditPanelType.TRIGGER, 3);
					break;

				case settingsWindow:
					ViewActions.showSettings(null);
					break;
					
				case toggleSidePanel:
					// Flips the sidebar from whatever state it is currently in.
					MidiTranslator.getMainFrame().setEditorVisible(!MidiTranslator.getMainFrame().isEditorVisible());
					break;
			}
		} catch (Throwable e) {
			Constants.logError(this.getClass(), "Error in view actions: " + e.getLocalizedMessage(), e);
			MidiTranslator.reportError(null, "executing View|" + a.getValue(Action.NAME) + ": ", e);
		}
	}
	
	/**
	 * Unlike the General view action, this does not ensure a preset or translator is selected
	 * first.
	 */
	public static void showTriggerPanel()
	{
		showPanel(EditPanelType.TRIGGER, 0);
	}

	public static void showPresetPanel()
	{
		ensurePresetSelected(TranslatorSelection.getInstance());
		showPanel(EditPanelType.PRESET, 0);
	}

	public static void showProjectPanel()
	{
		showPanel(EditPanelType.PROJECT, 0);
	}

	/**
	 * Section 1 of the project panel, which the MIDI menu uses for the project default ports.
	 */
	public static void showProjectEditor()
	{
		showPanel(EditPanelType.PROJECT, 1);
	}

	public static void showPresetEditor()
	{
		ensurePresetSelected(TranslatorSelection.getInstance());
		showPanel(EditPanelType.PRESET, 1);
	}

	/**
	 * With no translator selected, an empty table first gets a translator added at -1, then row 0
	 * is selected; a non-empty table simply gets its first row selected.
	 */
	private static void ensureTriggerSelected(TranslatorSelection sel)
	{
		if(sel.hasTranslatorIndex() == false)
		{
			if(TranslatorTable.getInstance().rowCount() == 0)
				EditActions.addTranslatorAt(-1);
			
			TranslatorTable.getInstance().getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	/**
	 * Same pattern as ensureTriggerSelected: add a preset if the table is empty, then select row
	 * 0.
	 */
	private static void ensurePresetSelected(TranslatorSelection sel)
	{
		if(sel.hasPresetSelection() == false)
		{
			if(PresetTable.getInstance().rowCount() == 0)
				EditActions.addPreset();
			
			PresetTable.getInstance().getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	/**
	 * Resolves SHARED to the current panel type, makes sure the sidebar is visible, and then
	 * either focuses a table or opens a section. Example: showPanel(PROJECT, 1) switches the edit
	 * panel to PROJECT and calls focusSection(1, false) on it.
	 */
	public static void showPanel(EditPanelType type, int index)
	{
		// shared defaults to the current edit panel type
		if(type == EditPanelType.SHARED)
			type = EditorStateManager.getInstance().getEditPanelType();
		
		if(!MidiTranslator.getMainFrame().isEditorVisible())
			MidiTranslator.getMainFrame().setEditorVisible(true);

		// A negative index only moves focus to the table of that type, without changing the edit
		// panel; SHARED was already resolved, so the switch sees a concrete type.
		if(index < 0)
		{
			switch(type)
			{
				case PROJECT:
					ProjectTable.getInstance().requestFocusInWindow();
					break;
				case PRESET:
					PresetTable.getInstance().requestFocusInWindow();
					break;
				case TRIGGER:
					TranslatorTable.getInstance().requestFocusInWindow();
					break;
			}
			
			return;
		}
		
		OptionsPanel panel = MidiTranslator.getMainFrame().getEditorPanel();
		
		EditorStateManager.getInstance().updateEditPanel(type);
		
		// The panel is looked up by the state manager's type after the update rather than by the
		// argument; a null panel means no section is focused.
		EditPanel settingsPanel = panel.getPanelFor(EditorStateManager.getInstance().getEditPanelType());
		if(settingsPanel != null)
			settingsPanel.focusSection(index, false);
	}
	
	/**
	 * Puts each action that has an accelerator into comp's WHEN_IN_FOCUSED_WINDOW input map, keyed
	 * by the enum constant's name, so the shortcut works anywhere in that window.
	 */
	public static void bindKeys(JComponent comp)
	{
		initActions();
		
		final InputMap inputMap = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final ActionMap actionMap = comp.getActionMap();

		for(CommandAction a : actions)
		{
			if(a == null)
				continue;
			
			KeyStroke key = (KeyStroke)a.getValue(Action.ACCELERATOR_KEY);
			if(key == null) continue;
			
			String name = WindowAction.values()[a.getId()].name();
			
			inputMap.put(key, name);
			actionMap.put(name, a);
		}
	}
	
	private static void initActions()
	{
		if(actions != null)
			return;
		
		actions = new CommandAction[WindowAction.COUNT];
		
		// The shortcut modifier plus 3 through 8 map to Project, Preset, General, Incoming, Rules
		// and Outgoing, and F5 alone toggles the sidebar.
		KeyStroke key1 = KeyStroke.getKeyStroke(KeyEvent.VK_3, ToolbarIcons.shortcutModifier);
		KeyStroke key2 = KeyStroke.getKeyStroke(KeyEvent.VK_4, ToolbarIcons.shortcutModifier);
		KeyStroke key3 = KeyStroke.getKeyStroke(KeyEvent.VK_5, ToolbarIcons.shortcutModifier);
		KeyStroke key4 = KeyStroke.getKeyStroke(KeyEvent.VK_6, ToolbarIcons.shortcutModifier);
		KeyStroke key5 = KeyStroke.getKeyStroke(KeyEvent.VK_7, ToolbarIcons.shortcutModifier);
		KeyStroke key6 = KeyStroke.getKeyStroke(KeyEvent.VK_8, ToolbarIcons.shortcutModifier);
		
		KeyStroke key7 = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		
		putAction(WindowAction.viewProjectProperties,
				"Project Properties",
				ToolbarIcons.midiIcon,
				"Edit Project properties (general settings, MIDI ports, MIDI Router, ...)",
				key1
				);
		
		putAction(WindowAction.viewPresetProperties,
				"Preset Properties",
				null,
				"Edit Preset properties (general settings, default MIDI ports, ...)",
				key2
				);

		putAction(WindowAction.logWindow,
				"Log Window",
				ToolbarIcons.logWindowIcon,
				"Show Log Window [F8]",
				null
		);
		
		putAction(WindowAction.eventMonitor,
				"Event Monitor",
				ToolbarIcons.eventMonitorIcon,
				"Show Event Monitor",
				null
		);
		
		putAction(WindowAction.toggleSidePanel,
				"Properties Sidebar",
				null,
				"Show or hide the Properties Sidebar",
				key7
		);
		
		// Without screens these two slots stay null, so the menu and bindKeys skip them and
		// getAction returns null for them.
		if(Constants.hasScreens())
		{
			putAction(WindowAction.screenVisualizer,
					"Screen Visualizer",
					null,
					"Screen Visualizer",
					null
			);
			
			putAction(WindowAction.screenEditor,
					"Screen Editor",
					null,
					"Create and edit Screens",
					null
			);
		}
		
		putAction(WindowAction.viewGeneral,
				"General",
				null,
				"View General Translator settings",
				key3
		);

		putAction(WindowAction.viewIncoming,
				"Incoming",
				null,
				"View Incoming Translator settings",
				key4
		);

		putAction(WindowAction.viewRules,
				"Rules",
				null,
				"View Rules Translator settings",
				key5
		);

		putAction(WindowAction.viewOutgoing,
				"Outgoing",
				null,
				"View Outgoing Translator settings",
				key6
		);

		putAction(WindowAction.settingsWindow,
				"Settings...",
				ToolbarIcons.settingsIcon,
				"Show the settings window",
				null
		);
	}
	
	private static void putAction(WindowAction action, String caption, Icon icon, String desc, KeyStroke key)
	{
		actions[action.index] = new CommandAction(instance, action.index, caption, icon, desc, key);
	}
	
	public static CommandAction getAction(WindowAction a)
	{
		if(a == null) return null;
		initActions();
		return actions[a.index];
	}
	
	public static JMenu createMenu()
	{
		initActions();
		
		JMenu menu = new JMenu();
		menu.setText("View");
		menu.setMnemonic('V');
		
		final JMenu translatorMenu = new JMenu("Translator");
		
		for(CommandAction a : actions)
		{
			if(a == null) continue;

			JMenu m = menu;
			// When viewGeneral is reached, a separator and the Translator submenu are added, and
			// every id from viewGeneral to viewOutgoing goes into that submenu; this relies on
			// those indexes being contiguous.
			if(a.getId() == WindowAction.viewGeneral.index)
			{
				menu.addSeparator();
				menu.add(translatorMenu);
			}
			if(a.getId() >= WindowAction.viewGeneral.index && a.getId() <= WindowAction.viewOutgoing.index)
			{
				m = translatorMenu;
			}
			// Settings is left out of the View menu on macOS; on other systems a separator comes
			// before it.
			if(a.getId() == WindowAction.settingsWindow.index)
			{
				if(Constants.isMacOs())
					continue;
				
				menu.addSeparator();
			}

			m.add(a.createMenuItem());
		}
		
		return menu;
	}

	/**
	 * Hiding a window that was never created does nothing, so no window is built just to be
	 * hidden; hiding also calls close after setOpened(false).
	 */
	public static void setTranslatorWindowVisible(boolean visible)
	{
		// do not create currently for visible=false
		if(visible || isTranslatorWindowCreated())
		{
			getTranslatorWindow().setOpened(visible);

			if(!visible)
				getTranslatorWindow().close();
		}
	}

	public static boolean isTranslatorWindowCreated()
	{
		return translatorWindow != null;
	}

	public static LogWindow getTranslatorWindow()
	{
		if(translatorWindow == null)
			translatorWindow = new LogWindow();
		
		return translatorWindow;
	}

	/**
	 * Toggles the log window: an open one is hidden, otherwise it is shown, being created if
	 * needed.
	 */
	public static void refreshTranslatorWindow()
	{
		boolean visible = isTranslatorWindowCreated() && getTranslatorWindow().isOpened();
		
		setTranslatorWindowVisible(!visible);
	}

	/**
	 * Same lazy rule as the log window, but hiding only calls setOpened(false) and never close.
	 */
	public static void setRulesWindowVisible(boolean visible)
	{
		// do not create currently for visible=false
		if(visible || isRulesWindowCreated())
		{
			getRulesWindow().setOpened(visible);
		}
	}

	public static boolean isRulesWindowCreated()
	{
		return rulesWindow != null;
	}

	public static EventMonitorDialog getRulesWindow()
	{
		if(rulesWindow == null)
			rulesWindow = new EventMonitorDialog();
		
		return rulesWindow;
	}

	public static void setEditorWindowVisible(boolean visible)
	{
		// do not create currently for visible=false
		if(visible || isEditorWindowCreated())
		{
			getEditorWindow().setOpened(visible);
		}
	}
	
	public static boolean isEditorWindowCreated()
	{
		return editorWindow != null;
	}
	
	public static EditorScreen getEditorWindow()
	{
		if(editorWindow == null) editorWindow = new EditorScreen();
		
		return editorWindow;
	}
	
	/**
	 * The dialog is built once and reused; caption picks the page to select, and the Settings view
	 * action passes null. dispose runs as soon as setVisible returns, and the cached instance is
	 * shown again on the next call.
	 */
	public static void showSettings(String caption)
	{
		if(settingsDialog == null)
			settingsDialog = new SettingsDialog(MessageDialogs.getParentWindow());
		
		settingsDialog.selectCaption(caption);
		settingsDialog.setVisible(true);
		settingsDialog.dispose();
	}

	public static void hideSettings()
	{
		// Closes the dialog only if it exists and is visible; otherwise nothing happens.
		if(settingsDialog != null && settingsDialog.isVisible())
			settingsDialog.close(false);
	}
}
