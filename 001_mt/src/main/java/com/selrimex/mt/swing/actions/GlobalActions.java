package com.selrimex.mt.swing.actions;

import com.selrimex.mt.jni.TranslatorJNI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.EditPanelType;
import com.selrimex.mt.swing.EditorStateManager;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.OptionsPanel;
import com.selrimex.mt.swing.TranslatorSelection;
import com.selrimex.mt.swing.alias2.PresetTable;
import com.selrimex.mt.swing.alias2.ProjectTable;
import com.selrimex.mt.swing.alias2.TranslatorTable;
import com.selrimex.mt.swing.optionsPanel.EditPanel;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Global action set for moving through and focusing the
 * project, preset and translator lists.
 * <dl>
 * <dt>MOVE SELECTION</dt>
 * <dd><pre>
 * Next translator:     Menu+N
 * Previous translator: Menu+M
 * Next preset:         Menu+Shift+N
 * Previous preset:     Menu+Shift+M
 * </pre></dd>
 * <dt>FOCUS LISTS</dt>
 * <dd><pre>
 * Project (list):     Menu+0
 * Preset (list):      Menu+1
 * Translator (table): Menu+2
 * Properties:         F7
 * </pre></dd>
 * <dt>Translator Window (Log)</dt>
 * <dd><pre>
 * Toggle Window: F8
 * Focus List:    Menu+F8
 * </pre></dd>
 * <dt>CYCLE PROJECT/PRESET/TRANSLATOR/PROPERTIES FOCUS</dt>
 * <dd><pre>
 * F6 or Alt+`
 * </pre></dd>
 * </dl>
 */
public final class GlobalActions implements CommandListener {
	
	/**
	 * The single listener for every global action. onAction tells the actions apart by the id each
	 * one was created with.
	 */
	private final static GlobalActions INSTANCE = new GlobalActions(); 
	private GlobalActions() {}
	
	/**
	 * Built once, on the first installKeyBindings call. The same CommandAction objects are then
	 * bound to every component passed in later.
	 */
	private static CommandAction[] actionTable;

	/**
	 * Stores the action in the slot given by id.index. That index is also the action id, which
	 * onAction maps back through GlobalAction.values().
	 */
	private static void register(
		GlobalAction id,
		KeyStroke defaultKey) {
		
		int i = id.index;
		String name = id.name();
		
		actionTable[i] = new CommandAction(
			INSTANCE,
			i,
			name, null,
			null,
			defaultKey);
	}
	
	public static void installKeyBindings(JComponent component) {

		// Only the first call builds the table. Later calls skip straight to binding the existing
		// actions.
		if (actionTable == null) {			
			int mask = ToolbarIcons.shortcutModifier;
			actionTable = new CommandAction[GlobalAction.COUNT];
			register(GlobalAction.nextTranslator, KeyStroke.getKeyStroke(KeyEvent.VK_N, mask));
			register(GlobalAction.prevTranslator, KeyStroke.getKeyStroke(KeyEvent.VK_M, mask));
			register(GlobalAction.nextPreset, KeyStroke.getKeyStroke(KeyEvent.VK_N, mask | InputEvent.SHIFT_DOWN_MASK));
			register(GlobalAction.prevPreset, KeyStroke.getKeyStroke(KeyEvent.VK_M, mask | InputEvent.SHIFT_DOWN_MASK));
			register(GlobalAction.focusProject, KeyStroke.getKeyStroke(KeyEvent.VK_0, mask));
			register(GlobalAction.focusPresetList, KeyStroke.getKeyStroke(KeyEvent.VK_1, mask));
			register(GlobalAction.focusTranslatorList, KeyStroke.getKeyStroke(KeyEvent.VK_2, mask));
			register(GlobalAction.toggleLogWindow, KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
			register(GlobalAction.focusLogWindow, KeyStroke.getKeyStroke(KeyEvent.VK_F8, mask));
			register(GlobalAction.cycleSections1, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
			// Registration order does not matter, because each action goes into its own index
			// slot.
			register(GlobalAction.focusProperties, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
			// Alt+` is a second key for the same behaviour as F6. onAction handles both ids in one
			// case.
			register(GlobalAction.cycleSections2, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_QUOTE, InputEvent.ALT_MASK));
		}
		// Put all non-null actions into the global map
		InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = component.getActionMap();
		for (CommandAction action : actionTable) {
			if (action != null) {
				// Actions without an accelerator get no binding.
				KeyStroke key = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
				if (key != null) {
					int id = action.getId();
					// The enum name is the key that links the InputMap entry to the ActionMap
					// entry.
					String name = GlobalAction.values()[id].name();
					inputMap.put(key, name);
					actionMap.put(name, action);
				}
			}
		}
	}

	@Override
	public void onAction(CommandAction source) {
		try {
			// Relies on the action id being the enum ordinal.
			switch (GlobalAction.values()[source.getId()]) {
				case nextTranslator:						moveTranslator(1);						break;
				case prevTranslator:						moveTranslator(-1);						break;
				case nextPreset:							movePreset(1);							break;
				case prevPreset:							movePreset(-1);							break;
				case focusProject:		
					ProjectTable.getInstance().requestFocusInWindow();							break;
				case focusPresetList:		
					PresetTable.getInstance().requestFocusInWindow();							break;
				case focusTranslatorList:
					TranslatorTable.getInstance().requestFocusInWindow();						break;
				case focusProperties:					
					tryFocusProperties();													break;
				case toggleLogWindow:
					ViewActions.refreshTranslatorWindow();  								break;
				case focusLogWindow:			
					ViewActions.setTranslatorWindowVisible(true);
					ViewActions.getTranslatorWindow().getTextArea().requestFocusInWindow();	break;
				case cycleSections1:
				case cycleSections2:											  
					// move focus on to the next section: presets, translators, properties, project
					final TranslatorSelection s = TranslatorSelection.getInstance();
					// The checks run in this order and the first match wins. Project leads to
					// presets, presets to translators, translators to properties. If the
					// properties panel cannot take focus, or nothing matches, focus goes to the
					// project list.
					if (s.hasProjectSelection()) {
						PresetTable.getInstance().requestFocusInWindow(); // focus on preset list 	
					} else if (s.hasPresetTableEnabled()) {
						TranslatorTable.getInstance().requestFocusInWindow(); // focus on translator list 
					} else if (s.hasTranslatorTableEnabled()) {
						if (!tryFocusProperties()) ProjectTable.getInstance().requestFocusInWindow(); // Focus on properties panel or fall back to project file list
					} else {
						ProjectTable.getInstance().requestFocusInWindow(); // If none of the above, the default is to focus on project files list
					}
					return;
				default: break;
			}
		} catch (Throwable e) {
			Constants.logError(getClass(), "Error in global actions: "+e.getLocalizedMessage(), e);
			MidiTranslator.reportError(null, "executing Global|"+source.getValue("Name")+": ", e);
		}
	}

	/**
	 * Returns true only when the visible edit panel restores its focus. Returns false if the
	 * options panel is hidden, the panel has no selection to show, or the panel is missing or
	 * hidden.
	 */
	private static boolean tryFocusProperties() {
		final OptionsPanel options = MidiTranslator.getMainFrame().getEditorPanel();
		if (!options.isVisible()) return false;
		EditPanelType t = EditorStateManager.getInstance().getEditPanelType();
		TranslatorSelection s = TranslatorSelection.getInstance();
		// The trigger panel needs a translator index, and the preset panel needs a preset
		// selection.
		if ((t == EditPanelType.TRIGGER && !s.hasTranslatorIndex())
			|| (t == EditPanelType.PRESET && !s.hasPresetSelection())) return false;
		final EditPanel panel = options.getPanelFor(t);
		if ((panel != null) && panel.isVisible()) return panel.restoreFocus();
		return false;
	}

	/*
	 Moves translator within table based on the command input - 1 to go forward (n), -1 to go backwards (m).
	 */
	private void moveTranslator(int command) {
		final TranslatorSelection s = TranslatorSelection.getInstance();
		// Does nothing without a preset selection.
		if (s.hasPresetSelection()) {

			// Current settings:
			int newPresetCount = PresetTable.getInstance().rowCount();
			int newTranslatorCount = TranslatorTable.getInstance().rowCount();
			int newPresetIndex = s.getPresetIndex();
			// This can fall outside 0..count-1. Those cases move on to a neighbouring preset
			// below.
			int newTranslatorIndex = s.getTranslatorIndex() + command;  // new translator index

			// Move to next or previous preset in list, if new translator index is at end or beginning:
			if (newTranslatorIndex < 0) 
			{
                // Steps back through the presets, wrapping from the first to the last, until one
                // has translators. There are at most presetCount steps, so the starting preset is
                // checked last. Example: 3 presets, at preset 0, translator 0: presets 2, 1, then
                // 0 are tried. If none has translators, the loop ends on the starting preset and
                // the index becomes -1.
                int currCount = newTranslatorCount;
                                                                                                                                    
                for (int i = 0; i < newPresetCount; ++i) {
                    --newPresetIndex;
                    if (newPresetIndex < 0) newPresetIndex = newPresetCount - 1;
					currCount = TranslatorJNI.getTranslatorCount(newPresetIndex);
                    if (currCount > 0)
                        break;
                }
				newTranslatorIndex = currCount - 1; // Get the last translator on the next preset up
			}
			else if (newTranslatorIndex >= newTranslatorCount) 
			{
                // Mirrors the backward case. Steps forward, wrapping from the last preset to the
                // first, until one has translators. The result is always translator 0.
                int currCount = 0;
				for (int i = 0; i < newPresetCount; ++i) {
					++newPresetIndex;
					if (newPresetIndex >= newPresetCount) newPresetIndex = 0;
					currCount = TranslatorJNI.getTranslatorCount(newPresetIndex);
                    Constants.logDebug(getClass(), "NextTranslator: currCount: "+currCount);
                    if (currCount > 0) {
                        break;
                    }
				}
                newTranslatorIndex = 0; // Get the first translator on the next preset down
			}

			// Change settings:
			if (newPresetIndex != s.getPresetIndex()) {
				PresetTable.getInstance().selectPresetWithTranslator(newPresetIndex, newPresetIndex, true, newTranslatorIndex);
				return;
			}
			
			TranslatorTable.getInstance().selectRowRange(newTranslatorIndex, newTranslatorIndex); // otherwise, only change selection to one translator
		}
	}

	private static void movePreset(int command) {
		final TranslatorSelection s = TranslatorSelection.getInstance();
		if (s.hasPresetSelection()) {
			// Current settings:
			int newPresetCount = PresetTable.getInstance().rowCount();
			// Without this guard, the wrap loops below would never end with a count of 0.
			if (newPresetCount == 0) return;
			int newPresetIndex = s.getPresetIndex() + command; // Proposed new preset index
			
			// If new preset index if below zero, add number of presets. If above number of presets, subtract number of presets.
			while (newPresetIndex < 0) newPresetIndex += newPresetCount;
			while (newPresetIndex >= newPresetCount) newPresetIndex -= newPresetCount;
			
			// Always true after the wrapping above.
			if ((newPresetIndex >= 0) && (newPresetIndex < newPresetCount)) {
				PresetTable.getInstance().selectPresetWithTranslator(newPresetIndex, newPresetIndex, true, -1);
			}
		}
	}
}
